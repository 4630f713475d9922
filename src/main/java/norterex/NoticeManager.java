/*
 * Queues notices from any thread and shows them on the GUI thread in one tool window owned by the
 * main window. addNotice drops read-once notices already read and duplicate ids, then schedules at
 * most one showPending run at a time. showPending retries every half second until findMainWindow
 * finds a main window and no modal dialog; it then moves all pending notices into shown and adds a
 * row for each. pending and shown are guarded by the instance lock, while popup and boldFont are
 * only touched from the GUI-thread callbacks.
 */
package norterex;

import com.syntevo.common.gui.GuiThread;
import com.syntevo.common.gui.RichTextBuilder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows notices in a small "Notifications" window over the main window, one row per notice
 * with its text, its action buttons and "Dismiss". Notices added during start-up wait until a
 * main window is open and no modal dialog, so they appear with the main window. A read-once notice whose id the
 * settings mark as read is not shown again; it is marked read when its row goes away.
 */
public final class NoticeManager {

  private static final Log LOG = Logs.getLog("norterex.notices");
  private static final int TEXT_WIDTH = 360;
  /**
   * Delay in milliseconds between attempts to find a main window.
   */
  private static final int RETRY_MILLIS = 500;

  private final NoticeSettings settings;
  private final List<Notice> pending = new ArrayList<>();
  private final List<Notice> shown = new ArrayList<>();
  /**
   * True from the moment a showPending run is queued, through its retries, until that run takes
   * the pending notices, so a burst of addNotice calls queues only one run.
   */
  private boolean showScheduled;

  private Shell popup;
  private Font boldFont;

  NoticeManager(@NotNull NoticeSettings settings) {
    this.settings = settings;
  }

  /**
   * May be called from any thread. A notice with the id of one already pending or shown is ignored.
   */
  public void addNotice(@NotNull Notice notice) {
    // Checked outside the lock; a read-once notice already marked read is dropped before it is
    // queued.
    if (notice.isReadOnce() && settings.isRead(notice.getId())) {
      LOG.debug("Notice '" + notice.getId() + "' was read before");
      return;
    }
    synchronized (this) {
      // Duplicates are matched by id against both lists, so a notice whose row is still visible
      // cannot be added twice. Once its row is disposed, the same id can be added again unless it
      // is read-once.
      if (contains(pending, notice.getId()) || contains(shown, notice.getId())) {
        return;
      }
      pending.add(notice);
      if (showScheduled) {
        return;
      }
      showScheduled = true;
    }
    LOG.info("Notice '" + notice.getId() + "' added");
    // Logged and queued outside the lock; only the call that set showScheduled reaches this point.
    GuiThread.asyncExec(this::showPending);
  }

  /**
   * The notices waiting to be shown and those on screen.
   */
  @NotNull
  public synchronized List<Notice> getNotices() {
    // A copy, with shown notices before pending ones; changing it does not change the manager.
    final List<Notice> notices = new ArrayList<>(shown);
    notices.addAll(pending);
    return notices;
  }

  private void showPending() {
    final Display display = GuiThread.getDisplay() != null ? GuiThread.getDisplay() : Display.getDefault();
    // Once the display is gone, nothing is shown and no retry is queued.
    if (display.isDisposed()) {
      return;
    }
    final Shell window = findMainWindow(display);
    if (window == null) {
      // Retries without touching the lists. showScheduled stays true, so notices added in the
      // meantime simply join pending.
      display.timerExec(RETRY_MILLIS, this::showPending);
      return;
    }

    final List<Notice> notices;
    synchronized (this) {
      // The pending notices move to shown under the lock before any widget is built. Clearing
      // showScheduled here lets the next addNotice queue a new run.
      notices = new ArrayList<>(pending);
      pending.clear();
      shown.addAll(notices);
      showScheduled = false;
    }
    if (notices.isEmpty()) {
      return;
    }

    // The popup is reused while it is open. After the user closed it or its last row was
    // dismissed, a new one is created under the current main window.
    if (popup == null || popup.isDisposed()) {
      popup = createPopup(display, window);
    }
    for (Notice notice : notices) {
      createRow(popup, notice);
    }
    popup.pack();
    // The popup's parent is the window it was created for, which may differ from the window just
    // found when the popup is reused.
    placePopup(popup, (Shell)popup.getParent());
    popup.setVisible(true);
  }

  @NotNull
  private Shell createPopup(@NotNull Display display, @NotNull Shell parent) {
    final Shell shell = new Shell(parent, SWT.TITLE | SWT.CLOSE | SWT.TOOL);
    shell.setText("Notifications");
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 8;
    layout.marginHeight = 8;
    layout.verticalSpacing = 10;
    shell.setLayout(layout);

    final FontData[] fontData = shell.getFont().getFontData();
    for (FontData data : fontData) {
      data.setStyle(SWT.BOLD);
    }
    boldFont = new Font(display, fontData);
    // A local copy, so the dispose listener frees this popup's font even after boldFont points at
    // a newer popup's font.
    final Font font = boldFont;
    shell.addDisposeListener(e -> font.dispose());
    return shell;
  }

  private void createRow(@NotNull Shell shell, @NotNull Notice notice) {
    final Composite row = new Composite(shell, SWT.NONE);
    row.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.horizontalSpacing = 10;
    row.setLayout(layout);

    final Label icon = new Label(row, SWT.NONE);
    icon.setImage(shell.getDisplay().getSystemImage(notice.getLevel().getSystemIcon()));
    // The icon spans the header, text and button rows, or only the text and button rows when there
    // is no header.
    icon.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false, 1, notice.getHeader() != null ? 3 : 2));

    if (notice.getHeader() != null) {
      final Label header = new Label(row, SWT.WRAP);
      header.setFont(boldFont);
      header.setText(notice.getHeader());
      final GridData headerData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
      headerData.widthHint = TEXT_WIDTH;
      header.setLayoutData(headerData);
    }

    final RichTextBuilder builder = new RichTextBuilder();
    final List<NoticeAction> actions = notice.buildContent(builder);
    final StyledText text = new StyledText(row, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
    text.setBackground(shell.getBackground());
    // Read-only styled text with the window's background and no caret, so it reads like a label
    // but keeps the builder's formatting.
    text.setCaret(null);
    builder.applyTo(text);
    final GridData textData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
    textData.widthHint = TEXT_WIDTH;
    text.setLayoutData(textData);

    final Composite buttons = new Composite(row, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, true, false));
    final RowLayout buttonLayout = new RowLayout(SWT.HORIZONTAL);
    buttonLayout.marginLeft = 0;
    buttonLayout.marginRight = 0;
    buttons.setLayout(buttonLayout);
    for (NoticeAction action : actions) {
      final Button button = new Button(buttons, SWT.PUSH);
      button.setText(action.getLabel());
      button.addListener(SWT.Selection, e -> {
        notice.handleAction(action.getId());
        // An action both tells the notice and removes its row.
        dismiss(notice, row);
      });
    }
    final Button dismiss = new Button(buttons, SWT.PUSH);
    dismiss.setText("Dismiss");
    dismiss.addListener(SWT.Selection, e -> dismiss(notice, row));

    // Runs whenever the row goes away: by Dismiss, by an action, or when the whole popup is closed
    // or disposed. Closing the window therefore also marks read-once notices as read and frees
    // their ids.
    row.addDisposeListener(e -> {
      synchronized (this) {
        shown.remove(notice);
      }
      if (notice.isReadOnce()) {
        settings.setRead(notice.getId());
      }
    });
  }

  private void dismiss(@NotNull Notice notice, @NotNull Composite row) {
    LOG.debug("Notice '" + notice.getId() + "' dismissed");
    final Shell shell = row.getShell();
    // Disposing the row fires its dispose listener before the popup is packed or closed.
    row.dispose();
    if (shell.isDisposed()) {
      return;
    }
    // When the last row is gone the popup closes; otherwise it shrinks and is placed again so its
    // right edge stays in place.
    if (shell.getChildren().length == 0) {
      shell.dispose();
    }
    else {
      shell.pack();
      placePopup(shell, (Shell)shell.getParent());
    }
  }

  /**
   * Top right inside the parent window, or bottom right of the primary monitor without one.
   */
  private static void placePopup(@NotNull Shell shell, @Nullable Shell parent) {
    final Point size = shell.getSize();
    final Rectangle area = parent != null && !parent.isDisposed() && parent.isVisible()
                           ? parent.getBounds()
                           : shell.getDisplay().getPrimaryMonitor().getClientArea();
    // For example, with the parent at x 100, width 1200, y 50 and a 400-pixel-wide popup: x = 100
    // + 1200 - 400 - 16 = 884, and y = 50 + 60 = 110.
    final int y = parent != null && !parent.isDisposed() && parent.isVisible() ? area.y + 60 : area.y + area.height - size.y - 16;
    shell.setLocation(area.x + area.width - size.x - 16, y);
  }

  /**
   * A visible main window (a window with a title bar and no parent; the splash screen has no title
   * bar), the active one of several, once no modal dialog, e.g. the setup wizard, is open; else null.
   */
  @Nullable
  private Shell findMainWindow(@NotNull Display display) {
    Shell window = null;
    for (Shell shell : display.getShells()) {
      if (!shell.isVisible() || shell == popup) {
        continue;
      }
      final int style = shell.getStyle();
      // Any visible modal shell means not now, whatever order the shells come in.
      if ((style & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0) {
        return null;
      }
      // The first titled top-level shell is taken; a later one replaces it only when it is the
      // active shell.
      if ((style & SWT.TITLE) != 0 && shell.getParent() == null && (window == null || shell == display.getActiveShell())) {
        window = shell;
      }
    }
    return window;
  }

  /**
   * Linear search by id; equality of Notice objects is not used.
   */
  private static boolean contains(@NotNull List<Notice> notices, @NotNull String id) {
    for (Notice notice : notices) {
      if (notice.getId().equals(id)) {
        return true;
      }
    }
    return false;
  }
}
