package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The node of a Git repository that a clone runs for: its queue, its git executable, the window that
 * receives its results and the options of its actions.
 */
public final class RefName {
  private final ExecutorContext context;
  private final Workspace owner;
  private final OptionsHolder optionsHolder;

  public RefName(@NotNull ExecutorContext context, @NotNull Workspace owner, @NotNull OptionsHolder optionsHolder) {
    this.context = context;
    this.owner = owner;
    this.optionsHolder = optionsHolder;
  }

  @NotNull
  public ExecutorContext getGitContext() {
    return context;
  }

  @NotNull
  public ExecutorContext getSettings() {
    // Returns the same context as getGitContext.
    return context;
  }

  @NotNull
  public Workspace getOwner() {
    return owner;
  }

  @NotNull
  public OptionsHolder getOptionsHolder() {
    return optionsHolder;
  }

  @NotNull
  public CloneSpec getCloneSpec() {
    // A new spec on every call, built with the owner's current filter context.
    return new CloneSpec(this, owner.getFilterContext());
  }

  /**
   * @param forRepository unused: every repository runs the configured git
   */
  @NotNull
  public GitEnvironment getGitEnvironment(boolean forRepository) {
    // A new environment on every call, whatever the flag.
    return new GitEnvironment();
  }
}
