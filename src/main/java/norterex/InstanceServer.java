package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Single instance support. The running instance holds the lock file in the settings root and
 * listens on a loopback port chosen by the system; the file "port" beside the lock file holds the
 * port and a secret token (readable only by the user).
 * <p>
 * Protocol, UTF-8 lines: the client sends "norterex &lt;token&gt;", the command ("project", "log",
 * "blame" or "exit") and the path (an empty line for none); the server answers "OK" or
 * "ERROR &lt;reason&gt;" and closes the connection.
 */
final class InstanceServer {

  static final String LOCK_FILE = "lock";
  static final String PORT_FILE = "port";
  static final String GREETING = "norterex";
  static final String OK = "OK";
  static final String ERROR = "ERROR";

  private static final Log LOG = Logs.getLog("norterex.server");
  private static final int CONNECT_TIMEOUT_MILLIS = 3000;
  private static final int READ_TIMEOUT_MILLIS = 10000;
  private static final int MAX_LINE = 16384;

  // the token of this process's server; set by openServerSocket
  private static volatile String serverToken;

  private InstanceServer() {
  }

  @NotNull
  static File getLockFile(@NotNull AppLocations installation) {
    return new File(installation.getSettingsRoot(), LOCK_FILE);
  }

  @NotNull
  static File getPortFile(@NotNull AppLocations installation) {
    return new File(installation.getSettingsRoot(), PORT_FILE);
  }

  /**
   * Binds a server socket to a free loopback port and writes the port file.
   *
   * @return the socket, or null when the server cannot be set up (logged)
   */
  @Nullable
  static ServerSocket openServerSocket(@NotNull AppLocations installation) {
    ServerSocket socket = null;
    try {
      socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
      final byte[] secret = new byte[16];
      new SecureRandom().nextBytes(secret);
      final String token = HexFormat.of().formatHex(secret);
      writePortFile(getPortFile(installation), socket.getLocalPort(), token);
      serverToken = token;
      LOG.info("Command server listens on " + socket.getLocalSocketAddress());
      return socket;
    }
    catch (IOException e) {
      LOG.warn("Cannot open the command server: " + e.getMessage());
      if (socket != null) {
        try {
          socket.close();
        }
        catch (IOException ignored) {
          // nothing more to do
        }
      }
      return null;
    }
  }

  /**
   * Accepts connections on an executor thread until the socket is closed; each connection is
   * served on its own executor thread.
   */
  static void start(@NotNull ServerSocket socket, @NotNull CommandHandler handler, @NotNull ExecutorService executor) {
    final String token = serverToken;
    if (token == null) {
      throw new IllegalStateException("the server socket was not opened by openServerSocket");
    }
    executor.execute(() -> {
      while (!socket.isClosed()) {
        final Socket client;
        try {
          client = socket.accept();
        }
        catch (IOException e) {
          if (!socket.isClosed()) {
            LOG.warn("Command server stops: " + e.getMessage());
          }
          return;
        }
        try {
          executor.execute(() -> serve(client, handler, token));
        }
        catch (RejectedExecutionException e) {
          close(client);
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
  static boolean sendCommand(@Nullable String projectPath, @NotNull AppLocations installation, @NotNull LaunchCommand command) {
    return send(installation, command.name(), projectPath);
  }

  /**
   * Asks the running instance to exit (accepted by non-release builds only).
   *
   * @return true when it accepted
   */
  static boolean exitRunningInstance(@NotNull AppLocations installation) {
    return send(installation, CommandHandler.EXIT, null);
  }

  private static boolean send(@NotNull AppLocations installation, @NotNull String command, @Nullable String path) {
    if (path != null && (path.indexOf('\n') >= 0 || path.indexOf('\r') >= 0)) {
      LOG.warn("Cannot send a path with a line break: " + path);
      return false;
    }
    final File portFile = getPortFile(installation);
    final int port;
    final String token;
    try {
      final List<String> lines = Files.readAllLines(portFile.toPath(), StandardCharsets.UTF_8);
      port = Integer.parseInt(lines.get(0).trim());
      token = lines.get(1).trim();
    }
    catch (IOException | RuntimeException e) {
      LOG.warn("Cannot read " + portFile + ": " + e.getMessage());
      return false;
    }

    try (Socket socket = new Socket()) {
      socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), CONNECT_TIMEOUT_MILLIS);
      socket.setSoTimeout(READ_TIMEOUT_MILLIS);
      final OutputStream out = socket.getOutputStream();
      out.write((GREETING + " " + token + "\n" + command + "\n" + (path != null ? path : "") + "\n")
                  .getBytes(StandardCharsets.UTF_8));
      out.flush();
      final String answer = readLine(socket.getInputStream());
      if (OK.equals(answer)) {
        LOG.info("Running instance accepted '" + command + "'");
        return true;
      }
      LOG.warn("Running instance refused '" + command + "': " + answer);
      return false;
    }
    catch (IOException e) {
      LOG.warn("Cannot reach the running instance on port " + port + ": " + e.getMessage());
      return false;
    }
  }

  private static void serve(@NotNull Socket client, @NotNull CommandHandler handler, @NotNull String token) {
    try {
      client.setSoTimeout(READ_TIMEOUT_MILLIS);
      final InputStream in = client.getInputStream();
      final String greeting = readLine(in);
      final String expected = GREETING + " " + token;
      String answer;
      if (greeting == null ||
          !MessageDigest.isEqual(greeting.getBytes(StandardCharsets.UTF_8), expected.getBytes(StandardCharsets.UTF_8))) {
        LOG.warn("Command server: connection without valid token refused");
        answer = ERROR + " not authorized";
      }
      else {
        final String command = readLine(in);
        final String path = readLine(in);
        if (command == null || path == null) {
          answer = ERROR + " incomplete request";
        }
        else {
          final String refusal = handler.handle(command, path.isEmpty() ? null : path);
          answer = refusal == null ? OK : ERROR + " " + refusal;
        }
      }
      final OutputStream out = client.getOutputStream();
      out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
      out.flush();
    }
    catch (IOException | RuntimeException e) {
      LOG.warn("Command server: request failed: " + e.getMessage());
    }
    finally {
      close(client);
    }
  }

  /**
   * Reads up to "\n" (a preceding "\r" is dropped), at most MAX_LINE bytes.
   *
   * @return null at the end of the stream before any byte
   */
  @Nullable
  private static String readLine(@NotNull InputStream in) throws IOException {
    final ByteArrayOutputStream line = new ByteArrayOutputStream();
    while (true) {
      final int b = in.read();
      if (b == -1) {
        return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
      }
      if (b == '\n') {
        String text = line.toString(StandardCharsets.UTF_8);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
      }
      if (line.size() >= MAX_LINE) {
        throw new IOException("line too long");
      }
      line.write(b);
    }
  }

  /**
   * Written to a temporary file first and moved into place, readable by the user only where the
   * file system has POSIX permissions.
   */
  private static void writePortFile(@NotNull File file, int port, @NotNull String token) throws IOException {
    final Path dir = file.getAbsoluteFile().getParentFile().toPath();
    Files.createDirectories(dir);
    final Path temp = dir.resolve(PORT_FILE + ".tmp");
    Files.deleteIfExists(temp);
    if (dir.getFileSystem().supportedFileAttributeViews().contains("posix")) {
      Files.createFile(temp, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
    }
    else {
      Files.createFile(temp);
    }
    Files.write(temp, (port + "\n" + token + "\n").getBytes(StandardCharsets.UTF_8));
    try {
      Files.move(temp, file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
    catch (IOException e) {
      Files.move(temp, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  private static void close(@NotNull Socket socket) {
    try {
      socket.close();
    }
    catch (IOException ignored) {
      // nothing more to do
    }
  }
}
