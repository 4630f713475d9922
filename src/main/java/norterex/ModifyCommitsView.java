/*
 * Action that joins the selected commits into one. On construction it creates a
 * RangeCherryPickFactory as its join handler and registers itself with the action context.
 * isEnabled asks that handler whether the current selection can be joined. run first has the
 * rewrite controller check the selected rows for pushed commits and ask for confirmation if
 * needed. Only then does ApplyRewriteTask pass the selection to the handler's join.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ModifyCommitsView extends AbstractRefNotifier {

  private final RewriteCommitsController rewriter;
  final JoinCommitsHandler joinHandler;

  public ModifyCommitsView(@NotNull ActionContext actionContext,
                           @NotNull OptionsHolder options,
                           @NotNull RewriteCommitsController rewriter,
                           @NotNull CommitMessageProvider messageProvider,
                           @NotNull com.syntevo.q.gui.GuiComponent component) {
    super(actionContext, options);

    this.rewriter = rewriter;
    joinHandler = new RangeCherryPickFactory(this, options, rewriter, messageProvider, component);

    actionContext.register(this);
  }

  protected boolean isAvailable(@NotNull ActionContext actionContext) {
    if (actionContext == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return joinHandler.canJoin(actionContext.getSelectionState());
    }
  }

  protected void applyRewrite(@NotNull ActionContext actionContext) {
    if (actionContext == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // The selection state is captured here, so the deferred join works on the rows selected when
      // the action ran.
      SelectionState selectionState = Checks.notNull(actionContext.getSelectionState());
      rewriter.confirmRewrite(selectionState.getSelectedRows(), new ApplyRewriteTask(this, selectionState));
    }
  }

  @Override
  protected boolean isEnabled(Selectable context) {
    return isAvailable((ActionContext) context);
  }

  @Override
  protected void run(Object o) {
    applyRewrite((ActionContext) o);
  }
}
