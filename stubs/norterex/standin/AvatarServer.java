package norterex.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the avatar service the log's commit details ask (GravatarCache, setting avatar.url).
 * Serves {@code GET /avatar/<md5>.jpg?s=64} on the loopback address from a folder of image files
 * named after an e-mail address plus an extension ("alice@example.com.png"): the md5 is taken over
 * the lower-cased address in CP1252, as the program does. An unknown hash answers 404.
 * <p>
 * Start: {@code java -cp target/norterex.jar norterex.standin.AvatarServer DIR [PORT]} (port 8124 by
 * default, the program's default avatar.url).
 */
public final class AvatarServer extends LoopbackServer {
  private final File dir;

  public AvatarServer(File dir, int port) throws IOException {
    this.dir = dir;
    start(port, "/avatar/");
  }

  public static void main(String[] args) throws IOException {
    final AvatarServer server = new AvatarServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8124);
    System.out.println("Avatars of " + args[0] + " at http://127.0.0.1:" + server.getPort() + "/avatar/");
  }

  @Override
  protected void serve(HttpExchange exchange) throws IOException {
    final String name = exchange.getRequestURI().getPath().substring("/avatar/".length());
    final String hash = name.endsWith(".jpg") ? name.substring(0, name.length() - 4) : name;
    final File image = find(hash);
    respond(exchange, image != null ? Files.readAllBytes(image.toPath()) : null);
  }

  private File find(String hash) {
    final File[] files = dir.listFiles();
    if (files != null) {
      for (File file : files) {
        final int dot = file.getName().lastIndexOf('.');
        if (file.isFile() && dot > 0 && md5(file.getName().substring(0, dot)).equals(hash)) {
          return file;
        }
      }
    }
    return null;
  }

  private static String md5(String address) {
    try {
      final byte[] digest = MessageDigest.getInstance("MD5").digest(address.toLowerCase(Locale.US).getBytes(Charset.forName("CP1252")));
      final StringBuilder hex = new StringBuilder();
      for (byte b : digest) {
        hex.append(String.format("%02x", b & 0xFF));
      }
      return hex.toString();
    }
    catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
