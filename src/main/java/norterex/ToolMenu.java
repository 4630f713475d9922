package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * The actions a window's tool bar shows, in order, from the actions a window offers.
 */
public final class ToolMenu {

  private final List<ActionKey> entries;
  private final Map<ActionKey, UiAction> actions;

  ToolMenu(@NotNull List<ActionKey> entries, @NotNull Map<ActionKey, UiAction> actions) {
    // Copied so later changes to the caller's list don't change the entries, and unmodifiable so
    // getEntries can hand it out as is.
    this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
    this.actions = actions;
  }

  @NotNull
  public List<ActionKey> getEntries() {
    return entries;
  }

  @NotNull
  UiAction getAction(@NotNull ActionKey key) {
    return actions.get(key);
  }

  /**
   * Fills the tool bar with the entries and checks the entries' items in the menu bar's
   * {@link MessageKeys#TOOLBAR} menu.
   */
  public void install(@NotNull ToolBarMenu toolBarMenu, @NotNull Menu menuBar) {
    toolBarMenu.fill(this);
    final Menu menu = MenuFactory.findMenu(MessageKeys.TOOLBAR, menuBar);
    // Without that menu only the tool bar is filled.
    if (menu != null) {
      for (MenuItem item : menu.getItems()) {
        if ((item.getStyle() & SWT.CHECK) != 0) {
          // Only check items are touched: one is checked exactly when its data is one of the
          // entries.
          item.setSelection(entries.contains(item.getData()));
        }
      }
    }
  }
}
