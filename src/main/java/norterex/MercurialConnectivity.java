package norterex;

import java.io.File;
import java.net.PasswordAuthentication;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks with "hg identify" that Mercurial reaches a repository, through the given HTTP proxy.
 */
public final class MercurialConnectivity {
  /**
   * The proxy and credentials may both be null; they are passed to hgArgs as given.
   */
  private final String proxy;
  private final PasswordAuthentication credentials;

  public MercurialConnectivity(@Nullable String proxy, @Nullable PasswordAuthentication credentials) {
    this.proxy = proxy;
    this.credentials = credentials;
  }

  /**
   * @throws RebaseException if cancelled before the start, or when Mercurial can't reach it
   */
  public void check(@NotNull Repository repository, @NotNull ConnectionMode mode, @NotNull CancelCheck cancelCheck) {
    final String url = repository.getName(true);
    // Cancellation is checked only before the command starts. A running identify is not stopped.
    if (cancelCheck.isCancelled()) {
      throw new RebaseException("The connectivity check of " + url + " was cancelled.");
    }
    final List<String> args = RepositoryCloner.hgArgs("identify", proxy, credentials);
    args.add(url);
    // The command starts in the system temporary directory, since the check needs no working copy.
    final Runner.Result result = Runner.hg(new File(System.getProperty("java.io.tmpdir")), CommandListener.NONE).run(args);
    // Any failure, a wrong proxy or wrong credentials included, ends as a RebaseException that
    // carries Mercurial's message.
    if (!result.isSuccess()) {
      throw new RebaseException("Mercurial cannot reach " + url + ": " + result.getMessage());
    }
  }
}
