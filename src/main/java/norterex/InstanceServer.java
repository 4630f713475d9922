package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Single instance support. The running instance holds the lock file in the settings root and
 * listens on a loopback port chosen by the system; the file "port" beside the lock file holds the
 * port.
 * <p>
 * Protocol, UTF-8 lines: the client sends the command ("project", "log", "blame" or "exit") and the
 * path (an empty line for none); the server answers "OK" or "ERROR &lt;reason&gt;" and closes the
 * connection.
 */
final class InstanceServer {

  static final String LOCK_FILE = "lock";
  static final String PORT_FILE = "port";
  static final String OK = "OK";
  static final String ERROR = "ERROR";

  private static final Log LOG = Logs.getLog("norterex.server");

  private InstanceServer() {
  }

  @NotNull
  static File getLockFile(@NotNull AppLocations locations) {
    return new File(locations.getSettingsRoot(), LOCK_FILE);
  }

  @NotNull
  static File getPortFile(@NotNull AppLocations locations) {
    return new File(locations.getSettingsRoot(), PORT_FILE);
  }

  /**
   * Binds a server socket to a free loopback port and writes the port file.
   *
   * @return the socket, or null when the server cannot be set up (logged)
   */
  @Nullable
  static ServerSocket openServerSocket(@NotNull AppLocations locations) {
    try {
      // Port 0 lets the system pick a free port; binding to the loopback address accepts local
      // connections only.
      final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
      // Clients learn the port only from this file, one number and a newline, written before the
      // server starts accepting.
      Files.write(getPortFile(locations).toPath(), (socket.getLocalPort() + "\n").getBytes(StandardCharsets.UTF_8));
      LOG.info("Command server listens on " + socket.getLocalSocketAddress());
      return socket;
    }
    catch (IOException e) {
      LOG.warn("Cannot open the command server: " + e.getMessage());
      return null;
    }
  }

  /**
   * Accepts connections on an executor thread until the socket is closed; each connection is
   * served on its own executor thread.
   */
  static void start(@NotNull ServerSocket socket, @NotNull CommandHandler handler, @NotNull ExecutorService executor) {
    executor.execute(() -> {
      // Closing the socket ends the loop: accept then throws and the catch returns.
      while (!socket.isClosed()) {
        try {
          final Socket client = socket.accept();
          // Each client is served in its own executor task, so a slow client does not hold up
          // accepting the next one.
          executor.execute(() -> serve(client, handler));
        }
        catch (IOException e) {
          // An exception after closing is the normal way to stop and is not logged.
          if (!socket.isClosed()) {
            LOG.warn("Command server stops: " + e.getMessage());
          }
          return;
        }
      }
    });
  }

  /**
   * Hands path and command to the running instance.
   *
   * @param projectPath null for none
   * @return true when the running instance accepted them
   */
  static boolean sendCommand(@Nullable String projectPath, @NotNull AppLocations locations, @NotNull LaunchCommand command) {
    return send(locations, command.name(), projectPath);
  }

  /**
   * Asks the running instance to exit (accepted by non-release builds only).
   *
   * @return true when it accepted
   */
  static boolean exitRunningInstance(@NotNull AppLocations locations) {
    return send(locations, CommandHandler.EXIT, null);
  }

  private static boolean send(@NotNull AppLocations locations, @NotNull String command, @Nullable String path) {
    // A missing port file fails with an IOException, an empty or garbled one with a
    // RuntimeException; both land in the catch below as an unreachable instance.
    try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), readPort(locations));
         BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
      final PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
      // Two lines: the command, then the path or an empty line for none; "\n" keeps the line end
      // the same on every platform.
      out.print(command + "\n" + (path != null ? path : "") + "\n");
      // Sends the request before waiting; without the flush, readLine would wait for an answer to
      // a request never sent.
      out.flush();
      // Null when the server closes without answering; that counts as a refusal.
      final String answer = in.readLine();
      if (OK.equals(answer)) {
        LOG.info("Running instance accepted '" + command + "'");
        return true;
      }
      LOG.warn("Running instance refused '" + command + "': " + answer);
      return false;
    }
    catch (IOException | RuntimeException e) {
      LOG.warn("Cannot reach the running instance: " + e.getMessage());
      return false;
    }
  }

  private static int readPort(@NotNull AppLocations locations) throws IOException {
    return Integer.parseInt(Files.readAllLines(getPortFile(locations).toPath(), StandardCharsets.UTF_8).get(0).trim());
  }

  private static void serve(@NotNull Socket client, @NotNull CommandHandler handler) {
    try (Socket socket = client;
         BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
      final String command = in.readLine();
      final String path = in.readLine();
      // A missing line means the client closed early. handle returns null to accept and otherwise
      // the reason for refusal; an empty path is passed as null.
      final String refusal = command == null || path == null ? "incomplete request" : handler.handle(command, path.isEmpty() ? null : path);
      final PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
      // One answer line, "OK" or "ERROR reason"; closing the socket at the end of the try ends the
      // exchange.
      out.print((refusal == null ? OK : ERROR + " " + refusal) + "\n");
      out.flush();
    }
    catch (IOException | RuntimeException e) {
      // A failure ends only this connection; the accept loop keeps running.
      LOG.warn("Command server: request failed: " + e.getMessage());
    }
  }
}
