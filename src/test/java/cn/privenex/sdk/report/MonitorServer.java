/*
 * Receives the SDK's monitor and error reports in tests, using the JDK's built-in HTTP server on a
 * localhost port. Each request is flattened into one string on a blocking queue, so a test thread
 * can wait for reports sent from NetUtils' background threads.
 */
package cn.privenex.sdk.report;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A listener on this machine that keeps each request it gets as "METHOD /path?query header body". */
public class MonitorServer implements AutoCloseable {
  private final HttpServer server;
  private final BlockingQueue<String> hits = new LinkedBlockingQueue<>();

  public MonitorServer() throws IOException {
    // Port 0 lets the system pick a free port, which url reads back.
    server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      // Only the X-Ad header is kept, null when absent; the report tests set it through
      // globalRcvHeader to tell ads apart.
      hits.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
          + exchange.getRequestHeaders().getFirst("X-Ad") + " " + body);
      // 204 with length -1 sends no body, so the client's read of the response code completes at
      // once.
      exchange.sendResponseHeaders(204, -1);
      exchange.close();
    });
    server.start();
  }

  public String url(String path) {
    return "http://localhost:" + server.getAddress().getPort() + path;
  }

  /** The next request, or null when none comes within the wait. */
  public String next(long millis) throws InterruptedException {
    return hits.poll(millis, TimeUnit.MILLISECONDS);
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
