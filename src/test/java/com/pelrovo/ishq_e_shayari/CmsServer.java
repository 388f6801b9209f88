package com.pelrovo.ishq_e_shayari;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/** Starts the content server's stand-in (stubs/cms/server.py) when it is not answering; stops it when the JVM ends. */
final class CmsServer {

    private static Process started;

    /**
     * Synchronized so that concurrent callers cannot start two servers; a server already answering
     * on port 80 is reused as it is.
     */
    static synchronized void ensureRunning() throws Exception {
        if (answering()) return;
        started = new ProcessBuilder("python3", new File("stubs/cms/server.py").getAbsolutePath())
                .inheritIO().start();
        // Destroys only a process started here, and only when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        // 100 probes, 100 ms apart, allow about 10 s for start-up.
        for (int i = 0; i < 100 && !answering(); i++) Thread.sleep(100);
        if (!answering()) throw new IllegalStateException("content server stand-in did not start");
    }

    interface Action {
        void run() throws Exception;
    }

    /** Runs the action with every connection sent to a proxy that is not there, as when the network is down. */
    static void unreachable(Action action) throws Exception {
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Every connection goes through a SOCKS proxy on loopback port 1, so it fails
                // quickly instead of reaching the server.
                return List.of(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)));
            }

            // Failures are ignored, so nothing retries without the proxy.
            public void connectFailed(URI uri, SocketAddress address, IOException e) {}
        });
        try {
            action.run();
        } finally {
            // Restored even when the action throws; otherwise later tests in the same JVM would
            // have no network.
            ProxySelector.setDefault(direct);
        }
    }

    private static boolean answering() {
        try (Socket socket = new Socket()) {
            // Each probe waits at most 200 ms.
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
