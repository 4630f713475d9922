/*
 * Builds and runs a modal SWT dialog on the GUI thread: a warning icon spanning three rows, a bold
 * header, the message, a download link and a row of buttons. The caller blocks in show until the
 * shell is disposed, because open runs its own event loop. The only result is ask[0], which the
 * caller shares through the array.
 */
package norterex;

import com.syntevo.common.gui.GuiThread;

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
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Blocking dialog that tells the user this version has expired. "Download" opens the download
 * page and leaves the dialog open; "Exit" or closing the window ends it with ask[0] unchanged.
 * Only when consider is true there is also "Continue", which sets ask[0] to true, so the caller
 * goes on starting.
 */
final class ExpiryDialog {
  final NorteRexApp owner;
  private final String title;
  private final String header;
  private final String downloadUrl;
  private final boolean consider;
  private final String message;
  /**
   * One-element array owned by the caller, through which Continue reports back; this class only
   * sets it, never resets it.
   */
  private final boolean[] ask;

  ExpiryDialog(final NorteRexApp owner, @NotNull final String title, @NotNull final String header, @NotNull final String downloadUrl,
               final boolean consider, @NotNull final String message, @NotNull final boolean[] ask) {
    this.owner = owner;
    this.title = title;
    this.header = header;
    this.downloadUrl = downloadUrl;
    this.consider = consider;
    this.message = message;
    this.ask = ask;
  }

  /**
   * Shows the dialog on the GUI thread and returns when it is closed.
   */
  public void show() {
    // invokeAndWait blocks the calling thread until open returns, and open returns only after the
    // shell is disposed.
    GuiThread.invokeAndWait(this::open);
  }

  private void open() {
    // Uses the GUI thread's display when there is one, else SWT's default display.
    final Display display = GuiThread.getDisplay() != null ? GuiThread.getDisplay() : Display.getDefault();
    final Shell parent = GuiThread.getContextProvider().getContext().getShell();
    final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
    // Parented to the current window while that is alive, so the dialog stays above it; otherwise
    // a top-level shell.
    final Shell shell = parent != null && !parent.isDisposed() ? new Shell(parent, style) : new Shell(display, style);
    shell.setText(title);
    shell.setLayout(new GridLayout(2, false));

    final Label icon = new Label(shell, SWT.NONE);
    icon.setImage(display.getSystemImage(SWT.ICON_WARNING));
    // The icon spans the header, message and link rows of the first column.
    icon.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false, 1, 3));

    final Label headerLabel = new Label(shell, SWT.WRAP);
    headerLabel.setText(header);
    // Takes the label's font data with bold added; a new Font is needed because an SWT font cannot
    // be changed in place.
    final FontData[] fontData = headerLabel.getFont().getFontData();
    for (FontData data : fontData) {
      data.setStyle(data.getStyle() | SWT.BOLD);
    }
    final Font boldFont = new Font(display, fontData);
    headerLabel.setFont(boldFont);
    // This font is created here, so it is disposed together with the shell.
    shell.addListener(SWT.Dispose, event -> boldFont.dispose());
    headerLabel.setLayoutData(wrapping());

    final Label messageLabel = new Label(shell, SWT.WRAP);
    messageLabel.setText(message);
    messageLabel.setLayoutData(wrapping());

    final Link link = new Link(shell, SWT.NONE);
    link.setText("Download: <a>" + downloadUrl + "</a>");
    link.addListener(SWT.Selection, event -> Browser.open(downloadUrl));
    link.setLayoutData(wrapping());

    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
    // Equal-width columns: three when Continue is shown, else two.
    buttons.setLayout(new GridLayout(consider ? 3 : 2, true));

    final Button download = createButton(buttons, "&Download");
    // Leaves the dialog open, as the link does.
    download.addListener(SWT.Selection, event -> Browser.open(downloadUrl));
    if (consider) {
      final Button continueButton = createButton(buttons, "&Continue");
      continueButton.addListener(SWT.Selection, event -> {
        ask[0] = true;
        shell.close();
      });
    }
    final Button exit = createButton(buttons, "E&xit");
    exit.addListener(SWT.Selection, event -> shell.close());
    // Enter triggers Download, not Continue or Exit.
    shell.setDefaultButton(download);

    shell.pack();
    // Centers over the living parent, or else over the primary monitor.
    center(shell, parent != null && !parent.isDisposed() ? parent.getBounds() : display.getPrimaryMonitor().getBounds());
    shell.open();
    // Local event loop that keeps dispatching until a button or the window's close box disposes
    // the shell.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

  private static GridData wrapping() {
    final GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    // A 400-pixel width hint makes wrapped labels break there instead of growing into one long
    // line.
    data.widthHint = 400;
    return data;
  }

  private static Button createButton(Composite parent, String text) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    // At least 90 pixels wide, wider if the text needs it.
    data.widthHint = Math.max(90, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
    button.setLayoutData(data);
    return button;
  }

  private static void center(Shell shell, Rectangle area) {
    final Rectangle bounds = shell.getBounds();
    // Offsets are clamped at zero, so a dialog larger than the area aligns with its top-left
    // corner; for example, area width 1000 and dialog width 400 give x = area.x + 300.
    shell.setLocation(area.x + Math.max(0, (area.width - bounds.width) / 2), area.y + Math.max(0, (area.height - bounds.height) / 2));
  }
}
