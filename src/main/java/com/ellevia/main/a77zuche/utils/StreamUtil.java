/*
 * Copies streams into byte arrays and gzip-compresses or decompresses byte arrays in memory.
 * read(InputStream, OutputStream) is the shared copy loop. The byte-array read and both gzip
 * helpers build on that loop and release their streams through close. The byte-array methods print
 * exceptions and return null instead of throwing, so callers must check for null.
 */
package com.ellevia.main.a77zuche.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class StreamUtil
{
    /**
     * Accepts any object; null and types other than the four stream, reader and writer kinds are
     * ignored. Close failures are printed, not thrown.
     */
    public static void close(Object obj)
    {
        if (obj == null)
        {
            return;
        }

        try
        {
            if (obj instanceof InputStream)
            {
                ((InputStream) obj).close();
            }
            else if (obj instanceof OutputStream)
            {
                ((OutputStream) obj).close();
            }
            else if (obj instanceof Reader)
            {
                ((Reader) obj).close();
            }
            else if (obj instanceof Writer)
            {
                ((Writer) obj).close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static byte[] read(InputStream in)
    {
        byte[] ret = null;
        if (in != null)
        {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            try
            {
                // An empty stream yields null rather than an empty array.
                if (read(in, bout) > 0)
                {
                    ret = bout.toByteArray();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                close(bout);
            }
        }
        return ret;
    }

    public static long read(InputStream in, OutputStream out)
    {
        long ret = 0L;
        if (in != null && out != null)
        {
            byte[] buf = new byte[512];
            // ret += len runs only after an iteration that did not break, so neither the -1 end
            // marker nor the bytes of a failed write are counted.
            for (int len = 0; ; ret += len)
            {
                try
                {
                    len = in.read(buf);
                    if (len == -1)
                    {
                        // Flushing at end of input pushes out anything buffered in the destination
                        // before returning.
                        out.flush();
                        break;
                    }
                    out.write(buf, 0, len);
                }
                catch (IOException ioe)
                {
                    ioe.printStackTrace();
                    // An I/O error stops copying and returns the count so far; callers that only
                    // check for a positive count treat a truncated copy as success.
                    break;
                }
            }
        }
        return ret;
    }

    public static byte[] gzipCompress(byte[] data)
    {
        byte[] ret = null;
        if (data != null)
        {
            ByteArrayInputStream bin = null;
            ByteArrayOutputStream bout = null;
            GZIPOutputStream gzip = null;
            try
            {
                bin = new ByteArrayInputStream(data);
                bout = new ByteArrayOutputStream();
                gzip = new GZIPOutputStream(bout);
                // Empty input copies nothing, so the result stays null.
                if (read(bin, gzip) > 0)
                {
                    // write the remaining compressed data and the gzip trailer
                    gzip.finish();
                    // Must follow finish, or the trailer and any buffered deflate output would be
                    // missing from the array.
                    ret = bout.toByteArray();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                close(gzip);
                close(bout);
                close(bin);
            }
        }
        return ret;
    }

    public static byte[] gzipDecompress(byte[] data)
    {
        byte[] ret = null;
        if (data != null)
        {
            ByteArrayInputStream bin = null;
            GZIPInputStream gzip = null;
            ByteArrayOutputStream bout = null;
            try
            {
                bin = new ByteArrayInputStream(data);
                // The GZIPInputStream constructor reads the gzip header, so data without one fails
                // here with an IOException and null is returned.
                gzip = new GZIPInputStream(bin);
                bout = new ByteArrayOutputStream();
                // An error during decompression is caught inside read, so a partial result may be
                // returned if any bytes were written.
                if (read(gzip, bout) > 0)
                {
                    ret = bout.toByteArray();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                close(bout);
                close(gzip);
                close(bin);
            }
        }
        return ret;
    }
}
