package norterex.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * What the stand-in servers share: an HTTP server on the loopback address that keeps the paths
 * asked of it.
 */
abstract class LoopbackServer {
  private final List<String> requests = new CopyOnWriteArrayList<>();
  private HttpServer server;

  /**
   * Serves the requests below the path; the subclass calls it once its own fields are set.
   */
  protected final void start(int port, String path) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext(path, exchange -> {
      requests.add(exchange.getRequestURI().getPath());
      serve(exchange);
    });
    server.start();
  }

  protected abstract void serve(HttpExchange exchange) throws IOException;

  public int getPort() {
    return server.getAddress().getPort();
  }

  /**
   * The paths asked so far, oldest first.
   */
  public List<String> getRequests() {
    return requests;
  }

  public void stop() {
    server.stop(0);
  }

  /**
   * Answers with the data, or 404 without it.
   */
  protected static void respond(HttpExchange exchange, byte[] data) throws IOException {
    if (data == null) {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    exchange.sendResponseHeaders(200, data.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(data);
    }
  }
}
