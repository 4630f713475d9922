package norterex;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A commit action of a log window: enabled and run by the subclass for the window's context, which
 * tells it of selection changes.
 */
public abstract class AbstractLogAction<C extends LogActionContext> extends UiAction implements SelectableListener {
  protected final C view;

  protected AbstractLogAction(@NotNull C context, @NotNull ActionDescriptor descriptor) {
    super(descriptor.getLabel(), descriptor.getDescription(), null);
    this.view = context;
  }

  protected abstract boolean isEnabled(@NotNull C context);

  protected abstract void perform(@NotNull C context);

  /**
   * Asks whether to go on when the action works on several repositories at once.
   */
  static boolean confirmRepositories(@NotNull Set repositories, @NotNull Shell parent, @NotNull FilterContext context) {
    // With fewer than two repositories nothing is asked; example: 3 repositories gives "Do you
    // want to push 3 repositories?".
    return repositories.size() < 2
           || MessageDialogs.confirm(parent, "Do you want to push " + repositories.size() + " repositories?", repositories.toString(),
                                     "Push", false, context);
  }

  @Override
  public void onUpdate() {
    // A selection change in the context re-evaluates the action through update().
    update();
  }

  @Override
  protected boolean canRun() {
    return isEnabled(view);
  }

  @Override
  protected void run() {
    perform(view);
  }
}
