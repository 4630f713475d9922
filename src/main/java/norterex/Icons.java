package norterex;

import com.syntevo.shared.gui.ImageRegistry;

import org.eclipse.swt.graphics.Image;

/**
 * The directory icon is null until loadIcons has run.
 */
public final class Icons extends Icons2 {
    private static Image DIRECTORY_ICON;

    public static void loadIcons() {
        DIRECTORY_ICON = loadIcon("directories.png");
    }

    public static Image getDirectoryIcon() {
        return DIRECTORY_ICON;
    }

    private static Image loadIcon(String name) {
        // Names are resolved under the gitapp image folder of the registry.
        return ImageRegistry.getInstance().getImage("/images/gitapp/" + name);
    }
}
