/*
 * MyHttpUtils runs requests asynchronously and reports each outcome through a NetRequestCallback.
 * Here the callback puts every outcome on a blocking queue, and the test thread polls it with a 10
 * second timeout. A request that never answers makes poll return null and fails the assert instead
 * of hanging the test. The first test posts a feedback form with a file, uploads a head image and
 * calls an unknown action. The second test serves a reply whose body ends early from a raw socket
 * and checks the error that results.
 */
package com.ellevia.main.a77zuche.common.http;

import static org.junit.Assert.*;

import com.ellevia.main.a77zuche.*;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyHttpUtilsTest {

    /**
     * Capacity 2; add throws if the queue is full, and each result is polled before the next
     * request starts, so at most one result waits at a time.
     */
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(2);
    private final NetRequestCallback callback = new NetRequestCallback() {
        public void success(String result) {
            results.add(result);
        }

        public void error(String errorMsg) {
            // The "error " prefix lets a single queue carry both outcomes and keeps them apart in
            // the asserts.
            results.add("error " + errorMsg);
        }
    };

    @Test
    public void postsFormAndFileAndReportsFailedRequest() throws Exception {
        // Signing in gives MyApplication the token and user id that the form fields and the query
        // string below carry.
        TestSupport.signIn("13900000961");
        MyApplication app = MyApplication.getInstance();
        File photo = File.createTempFile("photo", ".png");
        // Five bytes are written; the stored feedback record checked below is expected to read 5
        // in its image field.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        MyHttpUtils.postFormData("/feedBack/submitFeedBack.do", List.of(
                new MyHttpUtils.FileParam("token", app.getToken()),
                new MyHttpUtils.FileParam("userId", "" + app.getUserId()),
                new MyHttpUtils.FileParam("type", "2"),
                new MyHttpUtils.FileParam("memo", "车铃坏了"),
                new MyHttpUtils.FileParam("upfile", photo)), callback);
        String reply = results.poll(10, TimeUnit.SECONDS);
        assertTrue(reply, reply.contains("\"ret\":0"));
        List<Map<String, Object>> kept = TestSupport.server().feedback();
        Map<String, Object> last = kept.get(kept.size() - 1);
        // Three stored fields are joined into one string so a mismatch shows all of them at once.
        assertEquals(app.getUserId() + " 车铃坏了 5", last.get("userId") + " " + last.get("memo") + " " + last.get("image"));

        // a file part without a filename is taken as the head image
        MyHttpUtils.postFile("/appUser/uploadHeadImg.do", null, List.of(new MyHttpUtils.Param("upfile", photo.getPath())), callback);
        reply = results.poll(10, TimeUnit.SECONDS);
        assertTrue(reply, reply.contains("\"ret\":0"));
        // The uploaded image is fetched back from the path stored in the user's headImg and must
        // match the file byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                HttpNetClient.doGet(ClientAPI.API_POINT + TestSupport.server().user("13900000961").get("headImg")));

        // an unknown action: 404
        MyHttpUtils.getData("/appUser/noSuch.do?userId=" + app.getUserId() + "&token=" + app.getToken(), callback);
        // For the unknown action only the failure message reaches the callback.
        assertEquals("error 网络请求失败", results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void replyCutShortReportsError() throws Exception {
        // Loopback only, with a backlog of 1 and a port chosen by the system.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket c = s.accept()) {
                // One read of up to 4096 bytes takes the request before the reply is written.
                c.getInputStream().read(new byte[4096]);
                // Content-Length promises 9 bytes but only "{" follows, and try-with-resources
                // closes the socket, so the body ends early.
                c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 9\r\n\r\n{".getBytes());
            } catch (Exception e) {
            }
        }).start();
        // API_POINT is a mutable static; it is saved here and restored in finally so later
        // requests go back to the usual server.
        String api = ClientAPI.API_POINT;
        ClientAPI.API_POINT = "http://127.0.0.1:" + s.getLocalPort();
        try {
            MyHttpUtils.getData("/", callback);
            // A body that ends early reports 网络异常, a different message from the 网络请求失败 given for
            // the 404 above.
            assertEquals("error 网络异常", results.poll(10, TimeUnit.SECONDS));
        } finally {
            ClientAPI.API_POINT = api;
            s.close();
        }
    }
}
