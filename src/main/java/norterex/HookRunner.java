package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the post-rewrite hook of the repository, if it has one, with the rewritten commits as input.
 */
public final class HookRunner {
  private final Repo repo;
  private final File root;

  HookRunner(@NotNull Repo repo, @NotNull File root) {
    this.repo = repo;
    this.root = root;
  }

  /**
   * @param command what rewrote the commits, e.g. "rebase"
   */
  public void runHook(@NotNull String command, @NotNull InputStream input, @NotNull Messenger out) throws IOException {
    final File hook = new File(repo.getGitDir(), "hooks/post-rewrite");
    // With no hook file, or one that cannot be run, this returns quietly.
    if (!hook.isFile() || !hook.canExecute()) {
      return;
    }
    // Error output is merged in, so it reaches out too.
    final Process process = new ProcessBuilder(hook.getPath(), command).directory(root).redirectErrorStream(true).start();
    // Closing stdin tells the hook that its input has ended.
    try (OutputStream stdin = process.getOutputStream()) {
      input.transferTo(stdin);
    }
    // All output is read before waitFor, so the hook never blocks on a full pipe. The default
    // charset is used.
    final String output = new String(process.getInputStream().readAllBytes());
    for (String line : output.split("\n")) {
      if (!line.isEmpty()) {
        out.say(line);
      }
    }
    try {
      process.waitFor();
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag. The exit status is not checked.
      Thread.currentThread().interrupt();
    }
  }
}
