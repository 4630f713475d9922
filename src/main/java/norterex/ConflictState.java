package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The plan of a pull: fetch only, merge or rebase (as configured for the branch, or as chosen in the
 * pull dialog), and whether a rebase got through.
 */
public final class ConflictState {
  private final ResolveChoice configured;
  /**
   * These fields are volatile so a value set on one thread is seen on another without locking.
   */
  private volatile ResolveChoice choice;
  private volatile boolean finished;

  public ConflictState(@NotNull ResolveChoice configured) {
    this.configured = configured;
    // The choice starts as the configured way until the dialog changes it.
    this.choice = configured;
  }

  /**
   * The configured way for the repository's branch: rebase when pull.rebase or branch.NAME.rebase
   * says so, else merge.
   */
  @NotNull
  static ConflictState forRepository(@NotNull RefDescriptor repository) {
    final Runner git = Runner.git(repository.getDirectory(), CommandListener.NONE);
    final RefState branch = repository.getRefState();
    // The branch setting comes first; when there is no branch or the lookup fails, pull.rebase is
    // used. "--bool" makes git print "true" or "false".
    Runner.Result rebase = branch != null ? git.run("config", "--bool", "branch." + branch.getName() + ".rebase") : null;
    if (rebase == null || !rebase.isSuccess()) {
      rebase = git.run("config", "--bool", "pull.rebase");
    }
    // Anything but "true", including failure or empty output, means merge.
    final boolean rebases = rebase.isSuccess() && !rebase.getOutput().isEmpty() && "true".equals(rebase.getOutput().get(0).trim());
    return new ConflictState(rebases ? ResolveChoice.SECOND : ResolveChoice.FIRST);
  }

  @NotNull
  public ResolveChoice getChoice() {
    return choice;
  }

  public void setChoice(@NotNull ResolveChoice choice) {
    this.choice = choice;
  }

  /**
   * The configured way for the branch.
   */
  @Nullable
  public ResolveChoice choiceFor(@Nullable RefState ref, @Nullable RefState branch) {
    // Both arguments are ignored; the result is always the configured way from construction, not
    // the current choice.
    return configured;
  }

  /**
   * Whether the pull rebases.
   */
  public boolean isActive() {
    // Only SECOND rebases; AUTO, fetch only, is not active.
    return choice == ResolveChoice.SECOND;
  }

  /**
   * Whether the rebase went through without conflicts.
   */
  public boolean isFinished() {
    return finished;
  }

  void setFinished(boolean finished) {
    this.finished = finished;
  }
}
