package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application's icon in the system tray: a click runs the refresh task, the context menu
 * offers Exit.
 */
public final class TrayIcons {

  private static final Log LOG = Logs.getLog("norterex.tray");

  private TrayIcons() {
  }

  /**
   * @return the tray item, or null when the platform has no system tray
   */
  @Nullable
  public static TrayItem install(@NotNull String name, @NotNull Statistics statistics, @NotNull Display display,
                                 @NotNull Runnable refresh, @NotNull Runnable close) {
    final Tray tray = display.getSystemTray();
    // Platforms without a tray get no icon, so callers must handle null.
    if (tray == null) {
      LOG.info("No system tray available");
      return null;
    }

    final TrayItem item = new TrayItem(tray, SWT.NONE);
    item.setToolTipText(name);
    item.setImage(AppImages.getAppIcon());
    // Each click is counted before the refresh runs.
    item.addListener(SWT.Selection, e -> {
      statistics.increment("tray.click");
      refresh.run();
    });

    // A hidden shell owns the menu, so it outlives every project window.
    final Shell menuOwner = new Shell(display, SWT.NO_TRIM);
    final Menu menu = new Menu(menuOwner, SWT.POP_UP);
    final MenuItem exit = new MenuItem(menu, SWT.PUSH);
    exit.setText("Exit " + name);
    exit.addListener(SWT.Selection, e -> {
      statistics.increment("tray.exit");
      close.run();
    });
    // The menu opens only on a menu-detect event on the tray item.
    item.addListener(SWT.MenuDetect, e -> menu.setVisible(true));
    // Disposing the tray item disposes the hidden shell and with it the menu, which nothing else
    // would free.
    item.addListener(SWT.Dispose, e -> menuOwner.dispose());
    return item;
  }
}
