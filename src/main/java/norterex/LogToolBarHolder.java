package norterex;

import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

class LogToolBarHolder extends ToolBarHolder {

  final HgLogPage page;

  /**
   * The page is stored before super() so the overrides below can use it.
   */
  LogToolBarHolder(final HgLogPage page) {
    super();
    this.page = page;
  }

  @NotNull
  protected ToolMenu getToolMenu() {
    final ToolMenu toolMenu = page.menuBuilder.getToolMenu();
    return toolMenu;
  }

  /**
   * Returns the toolbar field, which is null until createToolBar runs.
   */
  @NotNull
  protected ToolBar getToolBar() {
    final ToolBar toolBar = page.toolBar;
    return toolBar;
  }

}
