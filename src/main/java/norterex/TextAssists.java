package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Completion in text fields: Ctrl+Space offers the assist's words in a menu at the caret; the
 * chosen one is inserted.
 */
public final class TextAssists {
  private TextAssists() {
  }

  public static void attach(@NotNull Text text, @NotNull TextAssist assist) {
    text.addListener(SWT.KeyDown, event -> {
      // MOD1 is Ctrl, or Command on macOS; every other key passes through untouched.
      if (event.character != ' ' || (event.stateMask & SWT.MOD1) == 0) {
        return;
      }
      // Stops the space from being typed into the field.
      event.doit = false;
      final Menu menu = new Menu(text);
      for (String proposal : assist.getProposals()) {
        final MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(proposal);
        item.addListener(SWT.Selection, e -> text.insert(proposal));
      }
      menu.setLocation(text.toDisplay(text.getCaretLocation()));
      menu.setVisible(true);
    });
  }
}
