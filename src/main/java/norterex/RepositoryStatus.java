package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * The state of a Mercurial repository as hg reports it.
 */
public final class RepositoryStatus {
  private final Runner runner;

  RepositoryStatus(@NotNull Runner runner) {
    this.runner = runner;
  }

  /**
   * The changeset id of the working copy's parent.
   */
  @NotNull
  public String getHead() {
    // Output lines are joined without a separator and then trimmed.
    return String.join("", runner.runChecked("log", "-r", ".", "--template", "{node}").getOutput()).trim();
  }

  /**
   * Reads the working copy of the root again from the file system below the given paths: hg status
   * brings the dirstate's file information up to date.
   */
  public void refresh(@NotNull LocalRepository repository, @NotNull Collection<RefSpec> paths) {
    for (RefSpec spec : paths) {
      // One hg status per path, with its result ignored, because only the dirstate update matters.
      // With no paths, nothing runs.
      runner.run("status", "-q", "-R", repository.getRoot().getPath(), repository.getFile(spec.getPath()).getPath());
    }
  }
}
