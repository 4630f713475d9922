/*
 * Builds a modal, resizable shell with a bold question, a wrapped message and one row of buttons,
 * then reports the choice once, from the shell's dispose listener. Each button stores its index in
 * result and closes the shell; closing it any other way leaves result at -1. Because the report
 * happens on disposal, a listener set right after create still hears it.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A question with a button per option and Cancel. It does not block: the listener is told the chosen
 * option's index, or -1 for Cancel or closing. Must be used on the GUI thread.
 */
public final class ChoiceDialog {
  private final Shell shell;
  private DialogResult listener;
  /**
   * Also Cancel's index, so Cancel and the close box give the same answer.
   */
  private int result = -1;

  private ChoiceDialog(String title, String question, String message, String[] options, int defaultOption, @Nullable FilterContext context) {
    final Shell parent = context != null ? context.getShell() : null;
    final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE;
    // A parent that is already disposed is treated like none, and the dialog is then top level on
    // the default display.
    shell = parent != null && !parent.isDisposed() ? new Shell(parent, style) : new Shell(Display.getDefault(), style);
    shell.setText(title);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 12;
    layout.marginHeight = 12;
    shell.setLayout(layout);

    final Label header = new Label(shell, SWT.WRAP);
    final FontData[] fontData = header.getFont().getFontData();
    for (FontData data : fontData) {
      data.setStyle(SWT.BOLD);
    }
    // The derived bold font belongs to the dialog and is freed when the shell is disposed.
    final Font bold = new Font(shell.getDisplay(), fontData);
    shell.addDisposeListener(e -> bold.dispose());
    header.setFont(bold);
    header.setText(question);
    final GridData headerData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    // The width hint makes the label wrap at 460 pixels instead of growing to the length of the
    // text.
    headerData.widthHint = 460;
    header.setLayoutData(headerData);
    final Label text = new Label(shell, SWT.WRAP);
    text.setText(message);
    final GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true);
    textData.widthHint = 460;
    text.setLayoutData(textData);

    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.END, true, false));
    // One equal-width column per option plus one for Cancel keeps every button in a single row.
    buttons.setLayout(new GridLayout(options.length + 1, true));
    for (int i = 0; i < options.length; i++) {
      final Button button = addButton(buttons, options[i], i);
      // A defaultOption outside 0 to options.length - 1 leaves the shell with no default button.
      if (i == defaultOption) {
        shell.setDefaultButton(button);
      }
    }
    addButton(buttons, "Cancel", -1);
    shell.addListener(SWT.Dispose, e -> {
      if (listener != null) {
        listener.onResult(result);
      }
    });
    shell.pack();
    final Rectangle area = parent != null && !parent.isDisposed() ? parent.getBounds() : shell.getDisplay().getPrimaryMonitor().getClientArea();
    // Centred across and a third of the way down: for an area at x 0 of width 1000 and a shell 400
    // wide, x is 300.
    shell.setLocation(area.x + (area.width - shell.getSize().x) / 2, area.y + (area.height - shell.getSize().y) / 3);
  }

  /**
   * Opens the dialog; the listener set afterwards is told the choice.
   */
  @NotNull
  public static ChoiceDialog create(@NotNull String title, @NotNull String question, @NotNull String message, @NotNull String[] options,
                                    int defaultOption, @Nullable FilterContext context) {
    final ChoiceDialog dialog = new ChoiceDialog(title, question, message, options, defaultOption, context);
    dialog.shell.open();
    return dialog;
  }

  /**
   * Opens a dialog with two answers; the action set afterwards runs the chosen one.
   *
   * @param primaryDefault whether the first answer is the default button, else the second
   * @param focusDefault   unused: the default button has the focus
   */
  @NotNull
  public static ChoiceDialog create(@NotNull String title, @NotNull String question, @NotNull String message, @NotNull String primary,
                                    @NotNull String secondary, boolean primaryDefault, boolean focusDefault, @Nullable FilterContext context) {
    return create(title, question, message, new String[]{primary, secondary}, primaryDefault ? 0 : 1, context);
  }

  public void setAction(@NotNull ChoiceCallback action) {
    setListener(index -> {
      // Only indexes 0 and 1 run anything; -1 (Cancel or closing) runs neither.
      if (index == 0) {
        action.onPrimary();
      }
      else if (index == 1) {
        action.onSecondary();
      }
    });
  }

  public void setListener(@NotNull DialogResult listener) {
    // Replaces any earlier listener; only the last one set is told.
    this.listener = listener;
  }

  private Button addButton(Composite parent, String label, int index) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText(label);
    button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    button.addListener(SWT.Selection, e -> {
      result = index;
      // Closing disposes the shell, whose dispose listener then reports this index.
      shell.close();
    });
    return button;
  }
}
