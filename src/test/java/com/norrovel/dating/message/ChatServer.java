package com.norrovel.dating.message;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.tls.OkHostnameVerifier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/** Test helper: the stand-in chat server (stubs/xmpp/start.sh) and plain Smack clients of it. */
public final class ChatServer {

    private ChatServer() {
    }

    /** Starts prosody if it is not up and makes the JVM trust its certificate (call before each test). */
    public static synchronized void start() throws Exception {
        // The script's output goes to the test log. It has 30 s to finish.
        Process p = new ProcessBuilder("bash", "stubs/xmpp/start.sh").inheritIO().start();
        // On timeout, waitFor returns false and exitValue is never read, so a hung script is
        // killed.
        if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
            p.destroyForcibly();
            throw new IllegalStateException("stubs/xmpp/start.sh failed");
        }
        // The server directory can be moved with NORROVEL_XMPP_DIR.
        String dir = System.getenv().getOrDefault("NORROVEL_XMPP_DIR", "/tmp/norrovel-xmpp");
        System.setProperty("javax.net.ssl.trustStore", new File(dir, "truststore.jks").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // smack-java7's verifier needs a JDK-internal class that JDK 17 does not export; OkHttp's
        // verifier checks the same subject names.
        // The chat client's TLS must use the JDK's provider, which reads javax.net.ssl.trustStore;
        // Robolectric puts Conscrypt first for each test, whose default trust store ignores it.
        for (java.security.Provider tls : java.security.Security.getProviders()) {
            if (tls.getName().toLowerCase(java.util.Locale.ROOT).contains("conscrypt")) {
                // Removing and re-adding puts the provider last in preference order, so the JDK's
                // TLS provider is chosen first.
                java.security.Security.removeProvider(tls.getName());
                java.security.Security.addProvider(tls);
            }
        }
        // Must come before the setter: otherwise Smack's first use would run its initializers and
        // replace this verifier.
        SmackConfiguration.getVersion(); // runs Smack's initializers first, which set their own default
        SmackConfiguration.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    /** A logged-in plain client for a member whose chat account exists (after an HTTP sign-in). */
    public static XMPPTCPConnection client(String username, String password) throws Exception {
        XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder()
                .setServiceName("localhost").setHost("127.0.0.1").setPort(5222).setResource("test")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build();
        XMPPTCPConnection c = new XMPPTCPConnection(conf);
        c.setPacketReplyTimeout(10000);
        c.connect();
        // Chat account names are the member name followed by "__localhost".
        c.login(username + "__localhost", password);
        return c;
    }
}
