package norterex;

import org.eclipse.swt.widgets.Shell;

/**
 * The GUI context an action or dialog runs in: the shell that dialogs take as parent, or none.
 */
public final class FilterContext {
  private final Shell shell;

  /**
   * The shell may be null, meaning dialogs open without a parent.
   */
  public FilterContext(Shell shell) {
    this.shell = shell;
  }

  public Shell getShell() {
    return shell;
  }
}
