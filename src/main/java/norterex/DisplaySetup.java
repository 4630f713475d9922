package norterex;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Application-wide settings of the display: the application name and the icon every new
 * top-level window gets. (AppImages releases its images itself when the display goes away.)
 */
public final class DisplaySetup {

  private DisplaySetup() {
  }

  public static void init(@NotNull Display display) {
    Display.setAppName(AppInfo.getName());

    // JFace dialogs and windows take this icon unless they set their own.
    Window.setDefaultImage(AppImages.getAppIcon());

    // Plain SWT shells get it when they first show.
    display.addFilter(SWT.Show, event -> {
      // The filter sees Show for every widget; only shells matter.
      if (event.widget instanceof Shell) {
        final Shell shell = (Shell)event.widget;
        // Only top-level shells without an icon of their own; shells over a parent and shells that
        // set an image are left alone.
        if (shell.getParent() == null && shell.getImage() == null && shell.getImages().length == 0) {
          shell.setImage(AppImages.getAppIcon());
        }
      }
    });
  }
}
