/*
 * Runs a TCPClient against a plain ServerSocket on loopback. The port is freed first so the first
 * connect is refused, then bound again to catch the retry. A proxy listener answers the connect
 * callback by sending a request and records received data, so the test can read the request and
 * heartbeat from the socket and compare the pushes. Finally it disconnects and checks that no
 * connection reaches the same port for ten seconds.
 */
package com.ellevia.main.a77zuche.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message link's client against a bare socket. */
@RunWith(RobolectricTestRunner.class)
public class TCPClientTest {

    /** Kept open: a closed link makes the client retry for good. */
    private static Socket peer;

    @Test
    public void retriesConnectSendsHeartbeatAndReadsBackToBackPushes() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        TCPClient client = new TCPClient();
        // Only two callbacks act; every call returns null, which works only for methods returning
        // void or an object.
        client.setTcpClientListener((TCPClient.TcpClientListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TCPClient.TcpClientListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onTCPConnectServer")) client.sendData("<request>{}</request>");
                    if (method.getName().equals("onTCPReceivedData")) received.add((String) args[0]);
                    return null;
                }));
        // Port 0 picks a free port; closing it at once leaves a port that refuses connections but
        // can usually be bound again.
        ServerSocket listen = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        listen.close();
        // the first try is refused, a retry gets through
        client.connectServer("127.0.0.1", listen.getLocalPort());
        // The sleep lets the refused first attempt happen before the port is bound again.
        Thread.sleep(1000);
        try (ServerSocket late = new ServerSocket(listen.getLocalPort(), 1, InetAddress.getLoopbackAddress())) {
            late.setSoTimeout(12000);
            peer = late.accept();
        }
        peer.setSoTimeout(15000);
        peer.getOutputStream().write("<push>a</push><push>b</push>".getBytes());

        // the request, then some seconds later a heartbeat " "
        InputStream in = peer.getInputStream();
        StringBuilder sent = new StringBuilder();
        // Reads one byte at a time until the text ends with "> ", the request's closing tag
        // followed by the heartbeat space; -1 at end of stream also stops it.
        for (int c; !sent.toString().endsWith("> ") && (c = in.read()) >= 0; ) {
            sent.append((char) c);
        }
        assertEquals("<request>{}</request> ", sent.toString());
        assertEquals(List.of("<push>a</push>", "<push>b</push>"), received);

        // a disconnect asked for stays: no reconnect follows
        client.disconnectServer();
        try (ServerSocket again = new ServerSocket(listen.getLocalPort(), 1, InetAddress.getLoopbackAddress())) {
            again.setSoTimeout(10000);
            // accept timing out after 10 s shows no connect attempt came in that time.
            assertThrows(SocketTimeoutException.class, again::accept);
        }
    }
}
