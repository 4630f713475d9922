package norterex;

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
    return String.join("", runner.runChecked("log", "-r", ".", "--template", "{node}").getOutput()).trim();
  }
}
