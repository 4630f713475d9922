/*
 * Ref action that starts an interactive merge session for the selected ref descriptor. execute
 * validates the ref and stops if ApplicabilityChecker reports the repository blocked. It then
 * builds a MergeSession from the ref's state, the GitFlowConfig non-main-branch flag, settings,
 * the working tree, the window and the cache, and starts it with a MergeCallback. The static
 * checkMergeInProgress lets callers refuse work while a merge is in progress.
 */
package norterex;

import com.syntevo.common.gui.WindowProvider;
import org.jetbrains.annotations.NotNull;

public final class MergeResolveAction extends AbstractRefNotifier<ActionContext> {
  private final WorkingTreeAccess workingTree;
  private final SettingsStore settings;
  private final WindowProvider parentWindow;
  private final RepositoryCache repositoryCache;

  /**
   * Returns true, after an info message, only for the IN_PROGRESS merge state; every other state
   * returns false silently.
   */
  public static boolean checkMergeInProgress(@NotNull RepositoryContext handle, @NotNull OptionsHolder holder) {
    if (handle.getMergeState() != MergeState.IN_PROGRESS) {
      return false;
    }

    String title = MergeTexts.getTitle();
    String question = "There is currently a Merge in progress.";
    String message = "You have to finish the Merge before you can continue.";
    MessageBoxes.showInfo(title, question, message, false, holder.getFilterContext());
    return true;
  }

  public MergeResolveAction(ActionContext context, WorkingTreeAccess workingTree, SettingsStore settings, OptionsHolder options, WindowProvider parentWindow, RepositoryCache repositoryCache) {
    super(context, options);
    this.workingTree = workingTree;
    this.parentWindow = parentWindow;
    this.settings = settings;
    this.repositoryCache = repositoryCache;
    context.register(this);
  }

  protected boolean isActionable(@NotNull ActionContext context) {
    return context.getRefDescriptor() != null;
  }

  protected void execute(@NotNull ActionContext context) {
    RefDescriptor ref = Checks.notNull(context.getRefDescriptor());

    FilterContext filterContext = options.getFilterContext();
    // validateRef belongs to the base class, and a false result ends the action before the
    // blocking check.
    if (!validateRef(ref, MergeTexts.getTitle(), filterContext)) {
      return;
    }
    if (ApplicabilityChecker.isBlocked(context.getRepositoryContext(), MergeTexts.getTitle(), true, options)) {
      return;
    }

    // This is true on a non-main branch and reaches MergeSession as its default-merge-target
    // argument.
    boolean defaultMergeTarget = GitFlowConfig.isNonMainBranch(context.getRepositoryContext());

    MergeSession mergeSession = new MergeSession(ref.getRefState(), defaultMergeTarget, settings, workingTree.lookup(ref).getTree(),
      parentWindow, repositoryCache, filterContext);
    mergeSession.start(new MergeCallback(this, mergeSession, ref));
  }

  /**
   * isEnabled and run cast the generic context to ActionContext and delegate, so both entry points
   * share isActionable and execute. A context of another type throws ClassCastException.
   */
  @Override
  protected boolean isEnabled(Selectable context) {
    return isActionable((ActionContext)context);
  }

  @Override
  protected void run(Object context) {
    execute((ActionContext)context);
  }
}
