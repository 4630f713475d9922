package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cherry-picks changesets in a Mercurial repository with {@code hg graft}; a graft that stops at
 * conflicts is continued or stopped later.
 */
public final class HgCherryPickSupport {
  private final Runner runner;

  HgCherryPickSupport(@NotNull Runner runner) {
    this.runner = runner;
  }

  /**
   * @throws RebaseException when hg stops, e.g. at conflicts
   */
  public void cherryPick(@NotNull RevisionId revision, @Nullable CommandListener listener, @NotNull CancelCheck cancelCheck) {
    // The revision is passed by id; output goes to the listener when one is given.
    runner(runner, listener).runChecked("graft", "-r", revision.getId());
  }

  /**
   * Merges the revision, a head, into the working copy, which then has two parents.
   *
   * @throws RebaseException when hg stops, e.g. at conflicts
   */
  public void merge(@NotNull RevisionId revision, @Nullable CommandListener listener) {
    runner(runner, listener).runChecked("merge", "-r", revision.getId());
  }

  /**
   * Continues the interrupted graft once the conflicts are resolved.
   */
  public void resume(@Nullable CommandListener listener, @NotNull CancelCheck cancelCheck) {
    runner(runner, listener).runChecked("graft", "--continue");
  }

  /**
   * Forgets the interrupted graft; the working copy keeps its changes.
   */
  public void reset() {
    // Uses the plain runner, so its output reaches no listener.
    runner.runChecked("graft", "--stop");
  }

  @NotNull
  static Runner runner(@NotNull Runner runner, @Nullable CommandListener listener) {
    // A listener gets a new Runner with the same executable and work directory; otherwise the
    // given runner is returned.
    return listener == null ? runner : new Runner(runner.getExecutable(), runner.getWorkDir(), listener);
  }
}
