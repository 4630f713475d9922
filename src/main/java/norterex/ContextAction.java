package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * An action on what its context has selected: enabled as isEnabled answers for the context, and
 * performed on the context. Subclasses register themselves with the context, which shows them.
 */
public abstract class ContextAction extends UiAction {
  protected final ActionContext context;
  protected final OptionsHolder optionsHolder;

  protected ContextAction(@NotNull ActionContext context, @NotNull OptionsHolder optionsHolder) {
    this.context = context;
    this.optionsHolder = optionsHolder;
  }

  /**
   * Whether the action applies to the context's selection; asked only while the context is not
   * busy and the action is visible.
   */
  protected abstract boolean isEnabled(Selectable selectable);

  /**
   * Gets the context itself, as run passes it.
   */
  protected abstract void perform(Object object);

  protected boolean isVisible(Object object) {
    return true;
  }

  public void setText(String text) {
    setLabel(text);
  }

  @Override
  protected boolean canRun() {
    final Selectable selectable = (Selectable)context;
    // Busy is checked first, so isVisible and isEnabled are never asked while the context is busy.
    return !selectable.isBusy() && isVisible(selectable) && isEnabled(selectable);
  }

  @Override
  protected void run() {
    perform(context);
  }

  /**
   * Whether the repository of the entry has a commit (HEAD is born); else tells the user so.
   */
  protected boolean hasCommit(@NotNull RefDescriptor entry, @NotNull String title, @NotNull FilterContext filterContext) {
    final LocalRepository repository = entry.getRepository();
    // Both commands resolve the current commit: Mercurial is asked for the working directory's
    // parent, Git whether HEAD verifies.
    final Runner.Result result = (repository.isHg() ? Runner.hg(repository.getRoot(), CommandListener.NONE) : Runner.git(repository.getRoot(), CommandListener.NONE))
      .run(repository.isHg() ? new String[]{"log", "-r", ".", "--template", "{node}"} : new String[]{"rev-parse", "-q", "--verify", "HEAD"});
    // No commit means a failed command, empty output, or output made only of zeros.
    final boolean born = result.isSuccess() && !String.join("", result.getOutput()).replace("0", "").isEmpty();
    if (!born) {
      final Shell shell = filterContext.getShell();
      final MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
      box.setText(title);
      box.setMessage("The repository has no commit yet.");
      box.open();
    }
    return born;
  }
}
