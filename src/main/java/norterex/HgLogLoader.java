package norterex;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Loads a repository's history with its `hg log` command, off the GUI thread.
 */
public final class HgLogLoader {

  private final Executor executor;
  private final HgLogCommand command;

  public HgLogLoader(@NotNull Executor executor, @NotNull HgLogCommand command) {
    this.executor = executor;
    this.command = command;
  }

  @NotNull
  public Executor getExecutor() {
    // Callers run load on this executor; load itself blocks the calling thread.
    return executor;
  }

  /** Blocks while hg runs; throws RebaseException when it fails. */
  @NotNull
  public List<RevisionInfo> load(@NotNull File root) {
    // Returns an empty list once the command is disposed.
    return command.run(root);
  }
}
