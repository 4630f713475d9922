package norterex.standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the update download server the program's update check asks (UpdateCheck,
 * UpdateManager, BuildFetcher; setting updateCheck.url). Serves one build of the program from a
 * folder on the loopback address:
 * <ul>
 *   <li>{@code GET /control}: the control file: version, build, major version (the version's first
 *   two parts), minimum build, and a line "file: &lt;sha1&gt; &lt;path&gt;" for each file below the
 *   folder, the SHA-1 computed from the file;</li>
 *   <li>{@code GET /<build>/<path>}: that file.</li>
 * </ul>
 * Start: {@code java -cp target/norterex.jar norterex.standin.UpdateServer DIR VERSION BUILD [MINBUILD [PORT]]}
 * (port 8123 by default, the program's default updateCheck.url).
 */
public final class UpdateServer extends LoopbackServer {
  private final File dir;
  private final String version;
  private final int build;
  private final int minRequiredBuild;

  public UpdateServer(File dir, String version, int build, int minRequiredBuild, int port) throws IOException {
    this.dir = dir.getCanonicalFile();
    this.version = version;
    this.build = build;
    this.minRequiredBuild = minRequiredBuild;
    start(port, "/");
  }

  public static void main(String[] args) throws IOException {
    final UpdateServer server = new UpdateServer(new File(args[0]), args[1], Integer.parseInt(args[2]),
                                                 args.length > 3 ? Integer.parseInt(args[3]) : 0,
                                                 args.length > 4 ? Integer.parseInt(args[4]) : 8123);
    System.out.println("Build " + args[2] + " of " + args[0] + " at http://127.0.0.1:" + server.getPort() + "/");
  }

  @Override
  protected void serve(HttpExchange exchange) throws IOException {
    final String path = exchange.getRequestURI().getPath();
    byte[] data = null;
    if (path.equals("/control")) {
      data = controlFile().getBytes(StandardCharsets.UTF_8);
    }
    else if (path.startsWith("/" + build + "/")) {
      final File file = new File(dir, path.substring(("/" + build + "/").length())).getCanonicalFile();
      if (file.isFile() && file.getPath().startsWith(dir.getPath() + File.separator)) {
        data = Files.readAllBytes(file.toPath());
      }
    }
    respond(exchange, data);
  }

  private String controlFile() throws IOException {
    final String[] parts = version.split("\\.");
    final StringBuilder text = new StringBuilder();
    text.append("version: ").append(version).append('\n');
    text.append("build: ").append(build).append('\n');
    text.append("majorVersion: ").append(parts[0]).append('.').append(parts.length > 1 ? parts[1] : "0").append('\n');
    text.append("minRequiredBuild: ").append(minRequiredBuild).append('\n');
    addFiles(dir, "", text);
    return text.toString();
  }

  private static void addFiles(File folder, String prefix, StringBuilder text) throws IOException {
    final File[] files = folder.listFiles();
    if (files == null) {
      return;
    }
    java.util.Arrays.sort(files);
    for (File file : files) {
      if (file.isDirectory()) {
        addFiles(file, prefix + file.getName() + "/", text);
      }
      else {
        text.append("file: ").append(sha1(file)).append(' ').append(prefix).append(file.getName()).append('\n');
      }
    }
  }

  private static String sha1(File file) throws IOException {
    try (InputStream in = Files.newInputStream(file.toPath())) {
      final byte[] digest = MessageDigest.getInstance("SHA-1").digest(in.readAllBytes());
      final StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b & 0xFF));
      }
      return hex.toString();
    }
    catch (NoSuchAlgorithmException e) {
      throw new IOException(e);
    }
  }
}
