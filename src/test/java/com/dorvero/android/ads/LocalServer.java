package com.dorvero.android.ads;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** An HTTP server on localhost for the ad tests: counts requests per path and answers with the path. */
public final class LocalServer implements AutoCloseable {
	private final HttpServer server;
	private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
	private final AtomicInteger total = new AtomicInteger();

	public LocalServer() throws IOException {
		// Port 0 lets the system choose a free port, so callers must build addresses through
		// url(). The server listens only on loopback.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			// Counts rise only after the response is closed. A client can hold its answer before
			// the hit is counted, which is why awaitRequests sleeps a little after the wait.
			hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
			total.incrementAndGet();
		});
		server.start();
	}

	public String url(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	public int hits(String path) {
		AtomicInteger n = hits.get(path);
		// A path never requested counts 0.
		return n == null ? 0 : n.get();
	}

	/** Waits up to 5 s for n requests in all, then a little longer for any extra one. */
	public void awaitRequests(int n) throws InterruptedException {
		// Running out of time does not throw. The caller's assertions on hits() show a shortfall.
		for (long end = System.currentTimeMillis() + 5000; total.get() < n && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		Thread.sleep(300);
	}

	@Override
	public void close() {
		// This stops at once, without waiting for open exchanges.
		server.stop(0);
	}
}
