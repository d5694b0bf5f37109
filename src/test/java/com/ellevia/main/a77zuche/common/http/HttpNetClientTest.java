/*
 * Each HttpNetClient request method is sent to an in-process JDK HttpServer, and the echoed text
 * is compared. The echo tells the test which method was used, what Content-Type header was sent
 * and what body went out. Each reply is passed through text(), which turns the returned bytes into
 * a string or keeps null. The compressed variants check that the client inflates gzip and deflate
 * replies itself. The last asserts check what comes back on a server error, an empty URL and a
 * null URL.
 */
package com.ellevia.main.a77zuche.common.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.zip.*;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

/** A loopback server answers "METHOD|Content-Type|body", packed as ?enc=, or status ?s=. */
public class HttpNetClientTest {

    /**
     * Decodes with the platform default charset; null passes through unchanged so that failed
     * calls can be checked with assertNull.
     */
    private static String text(byte[] reply) {
        return reply == null ? null : new String(reply);
    }

    @Test
    public void everyMethodSendsItsBodyAndDecodesTheReply() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // With no query, String.valueOf gives "null", which matches no branch, so the reply
            // goes out uncompressed with status 200.
            String q = String.valueOf(x.getRequestURI().getQuery());
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            OutputStream out = q.equals("enc=gzip") ? new GZIPOutputStream(packed)
                    : q.equals("enc=deflate") ? new DeflaterOutputStream(packed) : packed;
            out.write((x.getRequestMethod() + "|" + x.getRequestHeaders().getFirst("Content-Type") + "|"
                    + new String(x.getRequestBody().readAllBytes())).getBytes());
            // The compressing stream must be closed before packed.size() is taken: closing writes
            // the gzip or deflate trailer, and without it the length header would be short and the
            // client would read a truncated stream.
            out.close();
            if (q.startsWith("enc=")) x.getResponseHeaders().set("Content-Encoding", q.substring(4));
            // For example, "s=403" becomes substring(2) = "403", so the status is 403; any other
            // query sends 200.
            x.sendResponseHeaders(q.startsWith("s=") ? Integer.parseInt(q.substring(2)) : 200, packed.size());
            x.getResponseBody().write(packed.toByteArray());
            x.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/?";
        try {
            List<NameValuePair> form = List.of(new BasicNameValuePair("name", "张三"), new BasicNameValuePair("n", "1"));
            // GET and DELETE send no Content-Type, so getFirst returns null and the echo reads
            // "method|null|".
            assertEquals("GET|null|", text(HttpNetClient.doGet(url + "enc=gzip")));
            assertEquals("DELETE|null|", text(HttpNetClient.doDelete(url + "enc=deflate")));
            // Form values are percent-encoded as UTF-8, so 张三 becomes %E5%BC%A0%E4%B8%89.
            assertEquals("POST|application/x-www-form-urlencoded; charset=UTF-8|name=%E5%BC%A0%E4%B8%89&n=1",
                    text(HttpNetClient.doPost(url + "enc=gzip", form)));
            assertEquals("PUT|application/x-www-form-urlencoded; charset=UTF-8|name=%E5%BC%A0%E4%B8%89&n=1",
                    text(HttpNetClient.doPut(url + "enc=deflate", form)));
            assertEquals("POST|application/json|{}", text(HttpNetClient.doPostByteArray(url, "{}".getBytes(), "application/json")));
            HashMap<String, Object> parts = new HashMap<>();
            parts.put("name", "张三");
            parts.put("file", "PNG".getBytes());
            String multi = text(HttpNetClient.doPostMultipart(url + "enc=gzip", parts));
            // The boundary is generated, so only the header prefix and the parts are checked; the
            // byte[] entry must go out as a file part with a filename.
            assertTrue(multi, multi.startsWith("POST|multipart/form-data; boundary=") && multi.contains("张三")
                    && multi.contains("name=\"file\"; filename=\"") && multi.contains("PNG"));
            // 403 is read like 200
            assertEquals("GET|null|", text(HttpNetClient.doGet(url + "s=403")));
            // A 500 status and an empty URL both yield null, while a null URL for a multipart post
            // yields an empty array.
            assertNull(HttpNetClient.doPut(url + "s=500", null));
            assertNull(HttpNetClient.doGet(""));
            assertArrayEquals(new byte[0], HttpNetClient.doPostMultipart(null, parts));
        } finally {
            // Stopping in finally frees the port even when an assert fails.
            server.stop(0);
        }
    }
}
