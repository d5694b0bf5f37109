package com.ellevia.main.a77zuche;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellevia.main.a77zuche.beans.RegisterResult;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.utils.JsonUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the tests: the stand-in server on free loopback ports, signing in, waiting for work. */
public final class TestSupport {

    /** The seeded, verified user (step 4, balance 5000 fen, deposit paid). */
    public static final String VERIFIED_PHONE = "13800000001";

    private static StubServer server;

    private TestSupport() {
    }

    /** Starts the server once, unless the system properties already point the app at one. */
    public static synchronized StubServer server() {
        if (server == null && System.getProperty("a77zuche.web.server") == null) {
            try {
                server = StubServer.start(0, 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("a77zuche.web.server", "http://127.0.0.1:" + server.httpPort());
            System.setProperty("a77zuche.socket.server", "127.0.0.1");
            System.setProperty("a77zuche.socket.port", String.valueOf(server.socketPort()));
        }
        return server;
    }

    /** Signs a phone in through ClientAPI, as RegisterActivity does, and keeps the user in MyApplication. */
    public static void signIn(String phone) {
        ClientAPI.getVerificationCode(phone, "");
        RegisterResult result = JsonUtils.deserialize(
                ClientAPI.login(phone, server().lastCode(phone)).toString(), RegisterResult.class);
        MyApplication.getInstance().setUser(result.getResponse().getUser());
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
