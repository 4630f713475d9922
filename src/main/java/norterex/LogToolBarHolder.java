/*
 * Lets the toolbar holder reach the page's tool menu and toolbar, read on each call because both
 * are assigned after construction.
 */
package norterex;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

class LogToolBarHolder extends ToolBarHolder {

  final HgLogPage page;

  LogToolBarHolder(final HgLogPage page) {
    super();
    this.page = page;
  }

  @NotNull
  protected ToolMenu getToolMenu() {
    return page.menuBuilder.getToolMenu();
  }

  @NotNull
  protected ToolBar getToolBar() {
    return page.toolBar;
  }

}
