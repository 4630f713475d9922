package norterex;

import java.io.File;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a Mercurial working copy: its head, and whether a merge or rebase waits to be
 * finished.
 */
public final class WorkingState {
  private final Repository2 repository;

  WorkingState(@NotNull Repository2 repository) {
    this.repository = repository;
  }

  /**
   * The head, or null for a repository without a changeset.
   */
  @Nullable
  public BranchHeadImpl getHead() {
    final Runner.Result parents = Runner.hg(repository.getRoot(), CommandListener.NONE).run("parents", "--template", "{node}\\n");
    if (!parents.isSuccess() || parents.getOutput().isEmpty()) {
      return null;
    }
    return new BranchHeadImpl(repository, parents.getOutput().size() > 1);
  }

  public boolean matches(@NotNull Set<?> states) {
    final File hg = new File(repository.getRoot(), ".hg");
    return states.contains(StateFlags.MERGING) && new File(hg, "merge/state").isFile()
           || states.contains(StateFlags.REBASING) && new File(hg, "rebasestate").isFile();
  }
}
