/*
 * Attaches a context menu to a control and rebuilds its items each time the menu is shown. The
 * items come from the actions the provider creates for the entries the handler reports as selected
 * in that control.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Gives views a menu whose commands the provider makes for the selection each time it opens.
 */
public final class ContextMenuSupport {
  /**
   * Supplies the SWT style bits for the menu.
   */
  private final MenuKind kind;
  private final ContextMenuHandler handler;
  private final CommitMenuProvider provider;

  public ContextMenuSupport(@NotNull MenuKind kind, @NotNull MenuPlacement placement, @NotNull ContextMenuHandler handler,
                            @NotNull CommitMenuProvider provider) {
    this.kind = kind;
    this.handler = handler;
    this.provider = provider;
  }

  public void attach(@NotNull Control control) {
    final Menu menu = new Menu(control.getShell(), kind.style);
    menu.addListener(SWT.Show, event -> {
      for (MenuItem item : menu.getItems()) {
        // Items from the previous opening are disposed first, so entries never pile up across
        // openings.
        item.dispose();
      }
      for (MenuAction action : provider.createActions(handler.getSelectedItems(control))) {
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(action.getLabel());
        // update runs before isEnabled is read, so the item's enabled state is taken after the
        // action has updated itself.
        action.update();
        item.setEnabled(action.isEnabled());
        item.addListener(SWT.Selection, selected -> action.execute());
      }
    });
    control.setMenu(menu);
  }
}
