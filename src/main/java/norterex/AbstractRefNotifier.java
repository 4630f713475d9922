package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the refs selected in a project window's sidebar: enabled and run by the subclass for
 * its context, which tells it of selection changes.
 *
 * @param <C> the context the action works on (an {@link ActionContext})
 */
public abstract class AbstractRefNotifier<C> extends UiAction implements SelectableListener {
  protected final OptionsHolder options;
  private final C context;

  protected AbstractRefNotifier(@NotNull C context, @NotNull OptionsHolder options) {
    this.context = context;
    this.options = options;
  }

  /**
   * Whether the operation is refused for the repository, after telling the user why: it needs a
   * commit to start from, which a repository without commits has not.
   */
  public static boolean isRestricted(@NotNull RepositoryContext repository, @NotNull String operationName, @NotNull FilterContext filterContext) {
    // Only Git repositories with neither a head nor a current branch are refused.
    if (repository.getLocalRepository().isGit() && repository.getRefs().getHead() == null && repository.getRefs().getCurrentBranch() == null) {
      // The warning is shown here, so callers only need to stop when this returns true.
      MessageBoxes.showWarning(operationName, operationName + " is not possible.", "The repository has no commit yet.", false, filterContext);
      return true;
    }
    return false;
  }

  protected abstract boolean isEnabled(Selectable context);

  protected boolean isVisible(Object context) {
    return true;
  }

  protected abstract void run(Object context);

  /**
   * Whether the ref is still there, after telling the user when it is gone.
   */
  protected boolean validateRef(@NotNull RefDescriptor ref, @NotNull String title, @NotNull FilterContext filterContext) {
    final RefState refState = ref.getRefState();
    // A ref without a ref state counts as present without a check; otherwise a quiet git rev-parse
    // --verify of its full name decides.
    if (refState == null || Runner.git(ref.getRepository().getRoot(), CommandListener.NONE)
      .run("rev-parse", "-q", "--verify", refState.getFullName()).isSuccess()) {
      return true;
    }
    MessageBoxes.showWarning(title, "The ref " + refState.getName() + " does not exist anymore.", "Refresh and try again.", false,
                             filterContext);
    return false;
  }

  /**
   * The context's selection changed.
   */
  @Override
  public void onUpdate() {
    update();
  }

  @Override
  protected boolean canRun() {
    // isVisible is asked first; the context must be a Selectable, or the cast fails.
    return isVisible(context) && isEnabled((Selectable)context);
  }

  @Override
  protected void run() {
    run(context);
  }
}
