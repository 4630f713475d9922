package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The directory icon is null until loadIcons has run.
 */
public final class Icons extends BaseIcons {
    private static Image DIRECTORY_ICON;

    /**
     * The application icon, e.g. for the main menu's Open item; null until loadIcons has run.
     */
    public static Image MAIN_ICON;

    public static void loadIcons() {
        DIRECTORY_ICON = loadIcon("directories.png");
        MAIN_ICON = AppImages.getAppIcon();
    }

    public static Image getDirectoryIcon() {
        return DIRECTORY_ICON;
    }

    /**
     * The application icon shown in dialogs.
     */
    public static Image getDialogIcon() {
        return AppImages.getAppIcon();
    }

    /**
     * The application icon shown in title areas.
     */
    public static Image getTitleIcon() {
        return AppImages.getAppIcon();
    }

    /**
     * The platform's warning icon; owned by the display, so it must not be disposed.
     */
    public static Image warning() {
        return Display.getDefault().getSystemImage(SWT.ICON_WARNING);
    }

    private static Image loadIcon(String name) {
        // Names are resolved under the gitapp image folder of the registry.
        return AppImages.load("/images/gitapp/" + name);
    }
}
