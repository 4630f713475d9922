package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A borderless window in the middle of the primary monitor that shows the splash image, the
 * application name, what start-up does now and a progress bar. It closes itself as soon as the
 * progress reaches its total (MainWindowStarter reports that once the main window is up), and
 * together with the display.
 */
public final class SplashScreen implements ProgressMonitor {

  private static final int WIDTH = 420;
  /**
   * 25 ms (25,000,000 ns), the least time flush keeps handling events.
   */
  private static final long FLUSH_NANOS = 25_000_000L;

  private final Display display;
  private final Shell shell;
  private final Label messageLabel;
  private final ProgressBar progressBar;
  private final Font titleFont;

  private SplashScreen(@Nullable Image image, @NotNull Display display, int borderWidth) {
    this.display = display;

    shell = new Shell(display, SWT.NO_TRIM);
    // A null name shows as empty.
    shell.setText(nullToEmpty(AppInfo.getName()));
    // The shell's own background shows around the content as the frame.
    shell.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
    final GridLayout frameLayout = new GridLayout();
    // A negative width is clamped to 0, which leaves no frame.
    frameLayout.marginWidth = Math.max(0, borderWidth);
    frameLayout.marginHeight = Math.max(0, borderWidth);
    shell.setLayout(frameLayout);

    final Composite content = new Composite(shell, SWT.NONE);
    content.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    // Children take the content's background, so the labels don't paint their own.
    content.setBackgroundMode(SWT.INHERIT_FORCE);
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    final GridLayout layout = new GridLayout();
    layout.marginWidth = 12;
    layout.marginHeight = 12;
    layout.verticalSpacing = 8;
    content.setLayout(layout);

    if (image != null && !image.isDisposed()) {
      final Label imageLabel = new Label(content, SWT.NONE);
      imageLabel.setImage(image);
      imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
    }

    final Label titleLabel = new Label(content, SWT.NONE);
    final FontData[] fontData = display.getSystemFont().getFontData();
    for (FontData data : fontData) {
      // Bold at 1.5 times the system height, with integer division: 9 becomes 13.
      data.setHeight(data.getHeight() * 3 / 2);
      data.setStyle(SWT.BOLD);
    }
    titleFont = new Font(display, fontData);
    titleLabel.setFont(titleFont);
    titleLabel.setText(nullToEmpty(AppInfo.getName()));
    titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    messageLabel = new Label(content, SWT.NONE);
    messageLabel.setText("Starting...");
    messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    progressBar = new ProgressBar(content, SWT.HORIZONTAL | SWT.SMOOTH);
    progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    // The font is owned here and freed with the shell.
    shell.addDisposeListener(e -> titleFont.dispose());
  }

  /**
   * Opens the splash window and paints it before returning, as start-up then keeps the GUI thread
   * busy for a while.
   *
   * @param image       shown above the name; may be null
   * @param borderWidth width in pixels of the frame drawn around the window
   */
  @NotNull
  public static ProgressMonitor show(@Nullable Image image, @NotNull Display display, int borderWidth) {
    final SplashScreen splash = new SplashScreen(image, display, borderWidth);
    splash.open();
    return splash;
  }

  private void open() {
    final Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    // At least 420 pixels wide, or wider if the content needs it.
    final int width = Math.max(WIDTH, size.x);
    final Rectangle area = display.getPrimaryMonitor().getClientArea();
    // Centred in the primary monitor's client area: an area 1920 wide at x 0 with width 420 gives
    // x 750.
    shell.setBounds(area.x + (area.width - width) / 2, area.y + (area.height - size.y) / 2, width, size.y);
    shell.open();
    flush();
  }

  @Override
  public void setMessage(@NotNull String message) {
    runOnGuiThread(() -> {
      if (!shell.isDisposed()) {
        messageLabel.setText(message);
        flush();
      }
    });
  }

  @Override
  public void setProgress(int done, int total) {
    runOnGuiThread(() -> {
      if (shell.isDisposed()) {
        return;
      }
      // Reaching the total closes the window, and later calls find it disposed and return. A total
      // of 0 closes it on the first call.
      if (done >= total) {
        shell.dispose();
        return;
      }
      // A maximum of at least 1 and a selection of at least 0 keep the bar's values valid.
      progressBar.setMaximum(Math.max(1, total));
      progressBar.setSelection(Math.max(0, done));
      flush();
    });
  }

  /**
   * Start-up runs on the GUI thread without returning to the event loop, so the window is
   * repainted here: the pending events are handled until none is left. Like any nested event loop
   * this also runs tasks queued with asyncExec meanwhile.
   */
  private void flush() {
    // GTK repaints on its frame clock, so events are handled for a short while, not only until
    // the queue is empty once.
    final long end = System.nanoTime() + FLUSH_NANOS;
    // Stops at once if the display is disposed meanwhile.
    while (!display.isDisposed()) {
      // Exits only when the queue is empty and the time is up. While events keep coming, the loop
      // can run past 25 ms.
      if (!display.readAndDispatch()) {
        if (System.nanoTime() >= end) {
          break;
        }
        // Pauses between empty polls rather than spinning.
        Threads.sleep(0.002);
      }
    }
  }

  private void runOnGuiThread(@NotNull Runnable runnable) {
    // Updates that arrive after the display is gone are dropped.
    if (display.isDisposed()) {
      return;
    }
    // On the GUI thread the update happens at once, so flush can paint it. From other threads it
    // is queued and does not block the caller.
    if (display.getThread() == Thread.currentThread()) {
      runnable.run();
    }
    else {
      display.asyncExec(runnable);
    }
  }

  private static String nullToEmpty(String s) {
    return s != null ? s : "";
  }
}
