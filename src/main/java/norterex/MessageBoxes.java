/*
 * Builds and runs SWT message dialogs. The three public entry points differ only in the system
 * icon, and all pass through show, which runs open on the GUI thread. open lays out a two-column
 * grid: the icon spans the header and message rows, followed by a bold header, the message as a
 * wrapped label or scrollable read-only text, and an OK button. open then spins the display's
 * event loop until the shell is disposed, which is what makes each call block until the dialog is
 * closed.
 */
package norterex;

import com.syntevo.common.gui.GuiThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Modal message dialogs: an icon, a bold header line, the message and an OK button. They block
 * until closed.
 */
public final class MessageBoxes {

  /**
   * Width hint in pixels shared by the header, message label and details field, so long text wraps
   * at this width instead of widening the dialog.
   */
  private static final int MESSAGE_WIDTH = 420;

  private MessageBoxes() {
  }

  /**
   * @param showDetails true shows the message in a scrollable text field (for long output, e.g. of
   *                    a command), false as wrapped text
   * @param context     gives the parent shell; without one the dialog is a top-level window
   */
  public static void showWarning(@NotNull String title, @NotNull String header, @NotNull String message, boolean showDetails,
                                 @Nullable FilterContext context) {
    show(SWT.ICON_WARNING, title, header, message, showDetails, context);
  }

  public static void showInfo(@NotNull String title, @NotNull String header, @NotNull String message, boolean showDetails,
                              @Nullable FilterContext context) {
    show(SWT.ICON_INFORMATION, title, header, message, showDetails, context);
  }

  public static void showError(@NotNull String title, @NotNull String header, @NotNull String message, boolean showDetails,
                               @Nullable FilterContext context) {
    show(SWT.ICON_ERROR, title, header, message, showDetails, context);
  }

  private static void show(int icon, String title, String header, String message, boolean showDetails, @Nullable FilterContext context) {
    // A null context gives a null parent; open then makes a top-level shell on the default
    // display.
    GuiThread.invokeAndWait(() -> open(icon, title, header, message, showDetails, context != null ? context.getShell() : null));
  }

  private static void open(int icon, String title, String header, String message, boolean showDetails, @Nullable Shell parent) {
    // A disposed parent counts as no parent, both for the display used and for the shell's owner.
    final Display display = parent != null && !parent.isDisposed() ? parent.getDisplay() : Display.getDefault();
    final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE;
    final Shell shell = parent != null && !parent.isDisposed() ? new Shell(parent, style) : new Shell(display, style);
    shell.setText(title != null ? title : "");
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 12;
    layout.marginHeight = 12;
    layout.horizontalSpacing = 12;
    shell.setLayout(layout);

    final Label iconLabel = new Label(shell, SWT.NONE);
    iconLabel.setImage(display.getSystemImage(icon));
    // Spans two rows so the icon sits beside both the header and the message.
    iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false, 1, 2));

    final Label headerLabel = new Label(shell, SWT.WRAP);
    final FontData[] fontData = headerLabel.getFont().getFontData();
    for (FontData data : fontData) {
      data.setStyle(SWT.BOLD);
    }
    // A new Font is an operating-system resource that SWT does not free on its own; the dispose
    // listener frees it together with the shell.
    final Font boldFont = new Font(display, fontData);
    shell.addDisposeListener(e -> boldFont.dispose());
    headerLabel.setFont(boldFont);
    headerLabel.setText(header != null ? header : "");
    final GridData headerData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    headerData.widthHint = MESSAGE_WIDTH;
    headerLabel.setLayoutData(headerData);

    final String body = message != null ? message : "";
    if (showDetails) {
      final Text details = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
      details.setText(body);
      final GridData detailsData = new GridData(SWT.FILL, SWT.FILL, true, true);
      detailsData.widthHint = MESSAGE_WIDTH;
      // 160 pixels tall; scroll bars take over for longer output.
      detailsData.heightHint = 160;
      details.setLayoutData(detailsData);
    }
    else {
      final Label messageLabel = new Label(shell, SWT.WRAP);
      messageLabel.setText(body);
      final GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, true);
      messageData.widthHint = MESSAGE_WIDTH;
      messageLabel.setLayoutData(messageData);
    }

    final Button ok = new Button(shell, SWT.PUSH);
    ok.setText("OK");
    final GridData okData = new GridData(SWT.END, SWT.END, false, false, 2, 1);
    // At least 80 pixels wide, and wider only when the label needs more room.
    okData.widthHint = Math.max(80, ok.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
    ok.setLayoutData(okData);
    ok.addListener(SWT.Selection, e -> shell.close());
    shell.setDefaultButton(ok);

    shell.pack();
    center(shell, parent);
    shell.open();
    // Nested event loop: it dispatches events until OK, the window's close box or anything else
    // disposes the shell, then returns.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

  private static void center(@NotNull Shell shell, @Nullable Shell parent) {
    // The parent's bounds are used only while the parent is visible; otherwise the primary
    // monitor's client area is used.
    final Rectangle area = parent != null && !parent.isDisposed() && parent.isVisible()
                           ? parent.getBounds()
                           : shell.getDisplay().getPrimaryMonitor().getClientArea();
    final Point size = shell.getSize();
    // Centred horizontally and placed a third of the free height from the top. For example, a
    // 500x300 dialog on a 1920x1080 area at the origin lands at 710, 260.
    shell.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 3);
  }
}
