package norterex.standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the Codebase hosting API that the clone dialog lists an account's repositories from
 * (CodebaseHosting, setting hosting.url.api3.codebasehq.com). On the loopback address it serves
 * {@code GET /projects} and {@code GET /<permalink>/repositories} as XML from a folder: each
 * sub-folder is a project, each repository in it (Git, bare or not, Mercurial, or an SVN repository
 * made by svnadmin) a repository of the project, with its path (file URL for SVN) as clone URL. A
 * request without the account's login (HTTP basic, "domain/user" and password) answers 401.
 * <p>
 * Start: {@code java -cp target/norterex.jar norterex.standin.CodebaseServer DIR DOMAIN/USER PASSWORD [PORT]}
 * (port 8125 by default).
 */
public final class CodebaseServer extends LoopbackServer {
  private final File dir;
  private final String authorization;

  public CodebaseServer(File dir, String login, String password, int port) throws IOException {
    this.dir = dir;
    this.authorization = "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
    start(port, "/");
  }

  public static void main(String[] args) throws IOException {
    final CodebaseServer server = new CodebaseServer(new File(args[0]), args[1], args[2], args.length > 3 ? Integer.parseInt(args[3]) : 8125);
    System.out.println("Codebase API for " + args[0] + " at http://127.0.0.1:" + server.getPort());
  }

  @Override
  protected void serve(HttpExchange exchange) throws IOException {
    final String path = exchange.getRequestURI().getPath();
    final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    int status = 200;
    if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Codebase\"");
      status = 401;
    }
    else if (path.equals("/projects")) {
      xml.append("<projects>\n");
      for (File project : children(dir)) {
        xml.append("<project>").append(element("name", project.getName())).append(element("permalink", permalink(project)))
          .append("</project>\n");
      }
      xml.append("</projects>\n");
    }
    else if (path.endsWith("/repositories") && project(path.substring(1, path.length() - "/repositories".length())) != null) {
      xml.append("<repositories>\n");
      for (File repository : children(project(path.substring(1, path.length() - "/repositories".length())))) {
        final String scm = scm(repository);
        if (scm != null) {
          xml.append("<repository>").append(element("name", repository.getName())).append(element("scm", scm))
            .append(element("clone-url", scm.equals("svn") ? "file://" + repository.getAbsolutePath() : repository.getAbsolutePath()))
            .append("</repository>\n");
        }
      }
      xml.append("</repositories>\n");
    }
    else {
      status = 404;
    }
    final byte[] data = xml.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "application/xml");
    exchange.sendResponseHeaders(status, status == 200 ? data.length : -1);
    try (OutputStream out = exchange.getResponseBody()) {
      if (status == 200) {
        out.write(data);
      }
    }
  }

  private File project(String permalink) {
    for (File project : children(dir)) {
      if (permalink(project).equals(permalink)) {
        return project;
      }
    }
    return null;
  }

  private static File[] children(File folder) {
    final File[] files = folder.listFiles(File::isDirectory);
    if (files == null) {
      return new File[0];
    }
    Arrays.sort(files);
    return files;
  }

  private static String permalink(File project) {
    return project.getName().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
  }

  private static String scm(File repository) {
    if (new File(repository, ".hg").isDirectory()) {
      return "hg";
    }
    if (new File(repository, ".git").exists() || new File(repository, "HEAD").isFile() && new File(repository, "objects").isDirectory()) {
      return "git";
    }
    return new File(repository, "format").isFile() && new File(repository, "db").isDirectory() ? "svn" : null;
  }

  private static String element(String name, String text) {
    return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
  }
}
