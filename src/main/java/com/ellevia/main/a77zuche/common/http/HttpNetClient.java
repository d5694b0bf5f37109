/*
 * Sends blocking HTTP requests through Apache HttpClient and hands back the raw response body as
 * bytes. Each public request method builds its request, applies the shared headers from
 * setCommonHeaders, runs it on a new client from getDefaultHttpClient, and reads the body only
 * when the status is 200 or 403, unwrapping gzip or deflate according to the Content-Encoding
 * header. The one piece of shared state is the static timeout, which setTimeout changes for every
 * later request. Failures are printed rather than thrown: doPostMultipart then returns an empty
 * array, and the other request methods return null.
 */
package com.ellevia.main.a77zuche.common.http;

import com.ellevia.main.a77zuche.utils.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class HttpNetClient
{
    /**
     * Shared by every request method and read afresh each time a client is built, so a change
     * through setTimeout affects all later requests; the default is 20000 ms.
     */
    private static int HTTP_TIME_OUT = 20000;
    public static final String HEADER_ACCEPT            = "Accept";
    public static final String HEADER_ACCEPT_LANGUAGE   = "Accept-Language";
    public static final String HEADER_ACCEPT_ENCODING   = "Accept-Encoding";
    public static final String HEADER_CONNECTION        = "Connection";

    public static final String HEADER_CONTENT_TYPE      = "Content-Type";

    /**
     * Compared with equals against the Content-Encoding value, so only these exact lower-case
     * strings trigger decompression; any other value passes the stream through undecoded.
     */
    public static final String CONTENT_ENCODING_GZIP    = "gzip";
    public static final String CONTENT_ENCODING_DEFLATE = "deflate";

    /**
     * Ignores anything up to 1000 ms: setTimeout(1000) and setTimeout(500) both leave the old
     * value, while setTimeout(1500) sets it to 1500.
     */
    public static void setTimeout(int ms)
    {
        if (ms > 1000)
        {
            HTTP_TIME_OUT = ms;
        }
    }

    /**
     * Asks for gzip or deflate bodies, which is why every request method checks Content-Encoding
     * and wraps the stream before reading it.
     */
    private static void setCommonHeaders(HttpMessage request)
    {
        request.setHeader(HEADER_ACCEPT_ENCODING, "gzip, deflate");
        request.setHeader(HEADER_ACCEPT_LANGUAGE, "zh-CN");
        request.setHeader(HEADER_ACCEPT, "application/json, application/xml, text/html, text/*, image/*, */*");
    }

    /**
     * Builds a new client on every call with the current timeout used for both connecting and
     * waiting on the socket, so a request may wait up to 20 s for each under the default.
     */
    private static HttpClient getDefaultHttpClient()
    {
        BasicHttpParams params = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(params, HTTP_TIME_OUT);
        HttpConnectionParams.setSoTimeout(params, HTTP_TIME_OUT);

        return new DefaultHttpClient(params);
    }

    /**
     * Returns the GET response body as bytes, or null when the URL is null or empty, the status is
     * not 200 or 403, or an IOException is thrown.
     */
    public static byte[] doGet(String url)
    {
        byte[] ret = null;

        if (url != null && url.length() != 0)
        {
            HttpGet request = new HttpGet(url);
            setCommonHeaders(request);
            try
            {
                HttpClient client = getDefaultHttpClient();

                HttpResponse response = client.execute(request);

                if (response != null)
                {
                    int statusCode = response.getStatusLine().getStatusCode();
                    // A 403 body is read just like a 200 body, so callers get the server's
                    // forbidden payload instead of null; every other status, including other 2xx
                    // codes, yields null.
                    if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_FORBIDDEN)
                    {
                        HttpEntity entity = response.getEntity();
                        InputStream in = entity.getContent();

                        Header contentEncoding = entity.getContentEncoding();
                        // A response with no Content-Encoding header is read as is; with gzip or
                        // deflate the stream is wrapped so the returned bytes are already
                        // decompressed.
                        if (contentEncoding != null)
                        {
                            String encoding = contentEncoding.getValue();
                            if (encoding != null)
                            {
                                if (encoding.equals(CONTENT_ENCODING_GZIP))
                                {
                                    in = new GZIPInputStream(in);
                                }
                                else if (encoding.equals(CONTENT_ENCODING_DEFLATE))
                                {
                                    in = new InflaterInputStream(in);
                                }
                            }
                        }

                        // Reading happens inside the try, so an IOException while the stream is
                        // set up leaves ret null.
                        if (in != null)
                        {
                            ret = StreamUtil.read(in);
                            StreamUtil.close(in);
                        }

                    }
                }
            }
            catch (IOException e)
            {
                // The failure is only printed; the method still returns, with ret still null.
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * 发送POST请求
     *
     * @param url              请求的 URL
     * @param data             POST 的数据
     * @param dataContentType  数据的 Content-Type
     * @return 响应内容
     */
    public static byte[] doPostByteArray(String url, byte[] data, String dataContentType)
    {
        // Stays null unless a 200 or 403 response stream is obtained and read.
        byte[] ret = null;
        InputStream inputStream = null;


        if (url != null && url.length() != 0)
        {
            // Prints every target URL to standard output before the request is made.
            System.out.println("url = "+url);
            HttpPost request = new HttpPost(url);
            setCommonHeaders(request);
            try
            {
                HttpClient client = getDefaultHttpClient();

                // With null or empty data, neither the body nor the Content-Type header is set, so
                // the POST goes out with no body.
                if (data != null && data.length > 0)
                {
                    request.setHeader(HEADER_CONTENT_TYPE, dataContentType);
                    ByteArrayEntity entity = new ByteArrayEntity(data);
                    request.setEntity(entity);
                }

                HttpResponse response = client.execute(request);

                if (response != null)
                {
                    int statusCode = response.getStatusLine().getStatusCode();
                    // Same status rule as doGet: 200 and 403 bodies are read, anything else gives
                    // null.
                    if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_FORBIDDEN)
                    {
                        HttpEntity entity = response.getEntity();
                        inputStream = entity.getContent();

                        Header contentEncoding = entity.getContentEncoding();
                        if (contentEncoding != null)
                        {
                            String encoding = contentEncoding.getValue();
                            if (encoding != null)
                            {
                                if (encoding.equals(CONTENT_ENCODING_GZIP))
                                {
                                    // The GZIPInputStream constructor reads the gzip header at
                                    // once, so a body that is not really gzip throws here and
                                    // lands in the IOException handler.
                                    inputStream = new GZIPInputStream(inputStream);
                                }
                                else if (encoding.equals(CONTENT_ENCODING_DEFLATE))
                                {
                                    inputStream = new InflaterInputStream(inputStream);
                                }
                            }
                        }

                    }
                }
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // Clearing the stream stops the read below from consuming a half-set-up or
                // undecoded stream after a failure, so the method returns null instead.
                inputStream = null;
            }

            // The body is read after the try block, so this runs for both successful and
            // caught-failure paths, and only a non-null stream is read.
            if (inputStream != null)
            {
                ret = StreamUtil.read(inputStream);
                StreamUtil.close(inputStream);
            }
        }

        return ret;
    }

    /**
     * 发送POST请求
     *
     * @param url
     * @param values
     * @return
     */
    public static byte[] doPost(String url, List<NameValuePair> values)
    {
        // Returns null for a null or empty URL, a non-200/403 status, or any IOException.
        byte[] ret = null;
        InputStream inputStream = null;

        if (url != null && url.length() != 0)
        {
            HttpPost request = new HttpPost(url);
            setCommonHeaders(request);

            try
            {
                UrlEncodedFormEntity entity;
                // Null or empty values send the POST with no body at all, not an empty form.
                if (values != null && values.size() > 0)
                {
                    // Encodes the pairs as an application/x-www-form-urlencoded body in UTF-8.
                    entity = new UrlEncodedFormEntity(values, "UTF-8");
                    request.setEntity(entity);
                }

                HttpClient client = getDefaultHttpClient();
                HttpResponse response = client.execute(request);

                if (response != null)
                {
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_FORBIDDEN)
                    {
                        HttpEntity responseEntity = response.getEntity();
                        inputStream = responseEntity.getContent();

                        Header contentEncoding = responseEntity.getContentEncoding();
                        if (contentEncoding != null)
                        {
                            String encoding = contentEncoding.getValue();
                            if (encoding != null)
                            {
                                if (encoding.equals(CONTENT_ENCODING_GZIP))
                                {
                                    inputStream = new GZIPInputStream(inputStream);
                                }
                                else if (encoding.equals(CONTENT_ENCODING_DEFLATE))
                                {
                                    inputStream = new InflaterInputStream(inputStream);
                                }
                            }
                        }
                    }
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // UnsupportedEncodingException is a subclass of IOException, so it must be caught
                // first; if it occurs while building the form entity, no request is sent and the
                // stream is still null.
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // As in doPostByteArray, a failure while wrapping the stream leaves nothing to
                // read, so the result is null.
                inputStream = null;
            }

            if (inputStream != null)
            {
                ret = StreamUtil.read(inputStream);
                StreamUtil.close(inputStream);
            }
        }

        return ret;
    }


    /**
     * Sends the map as multipart form data. Unlike the other request methods, it returns an empty
     * array rather than null when the URL is null or the request fails, and an empty URL string is
     * not rejected here.
     */
    public static byte[] doPostMultipart(String url, HashMap<String, Object> parts)
    {
        // Starts as an empty array, so every failure path returns length 0 instead of null.
        byte[] ret = new byte[0];

        if(url != null)
        {
            HttpPost request = new HttpPost(url);
            setCommonHeaders(request);

            MultipartEntity mEntity = new MultipartEntity();
            if(parts != null)
            {
                // HashMap iteration order is not defined, so the order of parts in the body can
                // differ from the order the entries were put in.
                Iterator<String> it = parts.keySet().iterator();
                while(it.hasNext())
                {
                    String key = it.next();
                    try
                    {
                        Object o = parts.get(key);
                        if(o instanceof String)
                        {
                            // String values become UTF-8 text parts; values of any other type than
                            // String or byte[] are silently skipped.
                            mEntity.addPart(key, new StringBody((String)o, Charset.forName("UTF-8")));
                        }
                        if(o instanceof byte[])
                        {
                            ByteArrayInputStream inputStream = new ByteArrayInputStream((byte[]) o);
                            // Byte arrays become stream parts whose file name is the current time
                            // in milliseconds, such as "1700000000000"; two parts added in the
                            // same millisecond get the same name.
                            mEntity.addPart(key, new InputStreamBody(inputStream, Long.toString(System.currentTimeMillis())));
                        }
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // The entity is attached even when parts is null or holds no usable values, so an
            // empty multipart body is still sent.
            request.setEntity(mEntity);

            try
            {
                HttpClient client = getDefaultHttpClient();
                HttpResponse response = client.execute(request);

                if (response != null)
                {
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_FORBIDDEN)
                    {
                        HttpEntity entity = response.getEntity();
                        InputStream inputStream = entity.getContent();

                        Header contentEncoding = entity.getContentEncoding();
                        if (contentEncoding != null)
                        {
                            String encoding = contentEncoding.getValue();
                            if (encoding != null)
                            {
                                if (encoding.equals(CONTENT_ENCODING_GZIP))
                                {
                                    inputStream = new GZIPInputStream(inputStream);
                                }
                                else if (encoding.equals(CONTENT_ENCODING_DEFLATE))
                                {
                                    inputStream = new InflaterInputStream(inputStream);
                                }
                            }
                        }

                        if (inputStream != null)
                        {
                            ret = StreamUtil.read(inputStream);
                            StreamUtil.close(inputStream);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // Catches every Exception, including runtime ones, so this method never throws to
                // its caller and returns the empty array on failure.
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Sends a PUT with an optional UTF-8 form body and returns the 200/403 body, or null when the
     * URL is null or empty or the request fails.
     */
    public static byte[] doPut(String url, List<NameValuePair> values)
    {
        byte[] ret = null;

        if (url != null && url.length() > 0)
        {
            HttpPut request = new HttpPut(url);
            setCommonHeaders(request);
            try
            {
                if (values != null && values.size() > 0)
                {
                    // The inner try keeps an encoding failure local: the entity is skipped and the
                    // PUT is still sent with no body instead of being abandoned.
                    try
                    {
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(values, "UTF-8");
                        request.setEntity(entity);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }

                HttpClient client = getDefaultHttpClient();
                HttpResponse response = client.execute(request);

                if (response != null)
                {
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_FORBIDDEN)
                    {
                        HttpEntity entity = response.getEntity();
                        InputStream inputStream = entity.getContent();

                        Header contentEncoding = entity.getContentEncoding();
                        if (contentEncoding != null)
                        {
                            String encoding = contentEncoding.getValue();
                            if (encoding != null)
                            {
                                if (encoding.equals(CONTENT_ENCODING_GZIP))
                                {
                                    inputStream = new GZIPInputStream(inputStream);
                                }
                                else if (encoding.equals(CONTENT_ENCODING_DEFLATE))
                                {
                                    inputStream = new InflaterInputStream(inputStream);
                                }
                            }
                        }

                        if (inputStream != null)
                        {
                            ret = StreamUtil.read(inputStream);
                            StreamUtil.close(inputStream);
                        }
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Sends a DELETE with no body; the result follows the same null and 200/403 rules as doGet.
     */
    public static byte[] doDelete(String url)
    {
        byte[] ret = null;

        if (url != null && url.length() != 0)
        {
            HttpDelete request = new HttpDelete(url);
            setCommonHeaders(request);
            try
            {
                HttpClient client = getDefaultHttpClient();
                HttpResponse response = client.execute(request);

                if (response != null)
                {
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_FORBIDDEN)
                    {
                        HttpEntity entity = response.getEntity();
                        InputStream inputStream = entity.getContent();

                        Header contentEncoding = entity.getContentEncoding();
                        if (contentEncoding != null)
                        {
                            String encoding = contentEncoding.getValue();
                            if (encoding != null)
                            {
                                if (encoding.equals(CONTENT_ENCODING_GZIP))
                                {
                                    inputStream = new GZIPInputStream(inputStream);
                                }
                                else if (encoding.equals(CONTENT_ENCODING_DEFLATE))
                                {
                                    inputStream = new InflaterInputStream(inputStream);
                                }
                            }
                        }

                        if (inputStream != null)
                        {
                            ret = StreamUtil.read(inputStream);
                            StreamUtil.close(inputStream);
                        }
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Turns the pairs into a flat JSON object of strings, for example [a=1, b=2] becomes
     * {"a":"1","b":"2"}; null or empty input gives "". Every value is wrapped in quotes, so
     * numbers come out as JSON strings.
     */
    private static String valuesToJSON(List<NameValuePair> values)
    {
        String ret = "";

        if (values != null && values.size() > 0)
        {
            StringBuffer sb = new StringBuffer("{");

            for (NameValuePair pair : values)
            {
                sb.append('"').append(pair.getName()).append("\":\"");
                sb.append(pair.getValue()).append("\",");
            }

            // Drops the trailing comma left by the loop: after the pairs above the buffer holds
            // {"a":"1","b":"2", and cutting one character leaves {"a":"1","b":"2" before the
            // closing brace is added.
            sb.setLength(sb.length() - 1);
            sb.append('}');
            ret = sb.toString();
        }

        return ret;
    }
}
