package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Guards a git command that rewrites index and working tree: it refuses to start while another git
 * process holds the index lock, and afterwards refreshes the index's file stamps so that a
 * following status only sees real changes. Begun through beginIndex, the index is dropped first,
 * so that git writes every file again (e.g. to apply line endings from .gitattributes anew).
 */
public final class StateGuard {
  private final RepositorySource provider;

  private StateGuard(@NotNull RepositorySource provider) {
    this.provider = provider;
  }

  /**
   * @throws RebaseException while another git process locks the index
   */
  @NotNull
  public static StateGuard begin(@NotNull LocalRepository repository, @NotNull RepositorySource provider, @NotNull WorkTree workTree) {
    if (workTree.getIndexLock().exists()) {
      throw new RebaseException("Another git process seems to be running in " + repository + " (" + workTree.getIndexLock() + " exists).");
    }
    return new StateGuard(provider);
  }

  /**
   * Like begin, and drops the index.
   */
  @NotNull
  public static StateGuard beginIndex(@NotNull LocalRepository repository, @NotNull RepositorySource provider, @NotNull WorkTree workTree) {
    final StateGuard guard = begin(repository, provider, workTree);
    // The lock check in begin runs first, so the index is never deleted while another git process
    // holds the lock. A missing index is not an error.
    if (workTree.getIndexFile().isFile() && !workTree.getIndexFile().delete()) {
      throw new RebaseException("Could not delete " + workTree.getIndexFile());
    }
    return guard;
  }

  /**
   * update-index --refresh rewrites the file stamps, so files whose content is unchanged stop
   * showing as modified. -q keeps it from reporting files that still need updating.
   */
  public void end(@Nullable CommandListener listener, @NotNull ProgressMonitor progress) {
    final Runner runner = provider.getRunner();
    progress.setMessage("Refreshing the Index");
    // With a null listener, the output goes to the runner's own listener.
    new Runner(runner.getExecutable(), runner.getWorkDir(), listener != null ? listener : runner.getListener()).run("update-index", "-q", "--refresh");
  }
}
