package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pop-up copies of a menu bar's menus.
 */
final class MenuFactory {

  private MenuFactory() {
  }

  /**
   * A pop-up menu with the items of the menu bar's menu of that name (found also in sub menus);
   * choosing an item chooses the original.
   */
  @NotNull
  static Menu createMenu(@NotNull String name, @NotNull Menu menuBar, @NotNull Shell shell) {
    final Menu popup = new Menu(shell, SWT.POP_UP);
    // The items are rebuilt on every Show, so the copy always has the menu bar's current texts,
    // check states and enablement. The old copies are disposed first so that items are not added
    // twice.
    popup.addListener(SWT.Show, e -> {
      for (MenuItem item : popup.getItems()) {
        item.dispose();
      }
      final Menu source = findMenu(name, menuBar);
      if (source == null) {
        return;
      }
      for (MenuItem original : source.getItems()) {
        // Only the check, push and separator bits of the style are kept. A cascade item's sub menu
        // is never copied.
        final MenuItem copy = new MenuItem(popup, original.getStyle() & (SWT.CHECK | SWT.PUSH | SWT.SEPARATOR));
        // A separator gets no text, state or listener.
        if ((original.getStyle() & SWT.SEPARATOR) != 0) {
          continue;
        }
        copy.setText(original.getText());
        copy.setSelection(original.getSelection());
        copy.setEnabled(original.getEnabled());
        copy.addListener(SWT.Selection, event -> {
          if (!original.isDisposed()) {
            // The original takes the copy's check state before its own listeners run, just as when
            // it is chosen directly.
            original.setSelection(copy.getSelection());
            original.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
          }
        });
      }
    });
    return popup;
  }

  /** The cascade menu whose item text (without mnemonic) is the name, or null. */
  @Nullable
  static Menu findMenu(@NotNull String name, @NotNull Menu menu) {
    for (MenuItem item : menu.getItems()) {
      if (item.getMenu() == null) {
        continue;
      }
      // The "&" mnemonic marks are dropped, so "&File" matches "File". An item is matched before
      // its sub menu is searched, and the first match in item order wins.
      if (item.getText().replace("&", "").equals(name)) {
        return item.getMenu();
      }
      final Menu found = findMenu(name, item.getMenu());
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
