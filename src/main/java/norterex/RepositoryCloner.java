/*
 * Runs "hg clone" for a URL into a directory after checking two cancel flags. hgArgs builds the
 * argument list: the command first, then the proxy host and, when credentials are given, the proxy
 * user and password as --config options. The URL and the absolute target path follow. A failed run
 * becomes a RebaseException carrying the runner's message.
 */
package norterex;

import java.io.File;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Clones a Mercurial repository with "hg clone", through the given HTTP proxy.
 */
public final class RepositoryCloner {
  private final String proxy;
  private final PasswordAuthentication credentials;

  public RepositoryCloner(@Nullable String proxy, @Nullable PasswordAuthentication credentials) {
    this.proxy = proxy;
    this.credentials = credentials;
  }

  /**
   * @throws RebaseException if cancelled before the start, or when hg fails
   */
  public void cloneTo(@NotNull String url, @NotNull File directory, @NotNull CancelCheck cancelCheck, @NotNull CancelCheck taskCancelCheck) {
    // If either check reports cancellation, the clone stops before any directory is created or hg
    // is started.
    if (cancelCheck.isCancelled() || taskCancelCheck.isCancelled()) {
      throw new RebaseException("The clone of " + url + " was cancelled.");
    }
    final List<String> args = hgArgs("clone", proxy, credentials);
    args.add(url);
    args.add(directory.getAbsolutePath());
    // hg runs in the target's parent, which is created first along with any missing ancestors; the
    // target directory itself is left for hg to create.
    final File parent = directory.getAbsoluteFile().getParentFile();
    parent.mkdirs();
    final Runner.Result result = Runner.hg(parent, CommandListener.NONE).run(args);
    if (!result.isSuccess()) {
      throw new RebaseException("Cloning " + url + " failed: " + result.getMessage());
    }
  }

  /**
   * The hg command with the proxy settings given on its command line.
   */
  @NotNull
  static List<String> hgArgs(@NotNull String command, @Nullable String proxy, @Nullable PasswordAuthentication credentials) {
    final List<String> args = new ArrayList<>();
    args.add(command);
    // Credentials only take effect together with a proxy. With a null proxy, the list holds just
    // the command.
    if (proxy != null) {
      args.add("--config=http_proxy.host=" + proxy);
      if (credentials != null) {
        args.add("--config=http_proxy.user=" + credentials.getUserName());
        args.add("--config=http_proxy.passwd=" + new String(credentials.getPassword()));
      }
    }
    return args;
  }
}
