package norterex;

import org.eclipse.swt.graphics.Image;

import java.io.InputStream;

/**
 * Opens resources shipped with the program.
 */
public final class Resources {
  private Resources() {
  }

  /**
   * The program's icon, e.g. for dialog windows.
   */
  public static Image getIcon() {
    return AppImages.getAppIcon();
  }

  /**
   * The image shown in the header of dialogs.
   */
  public static Image getBannerImage() {
    // Shows the same image as getIcon.
    return AppImages.getAppIcon();
  }

  /**
   * A missing resource is a broken installation and is thrown unchecked.
   */
  public static InputStream open(Class<?> owner, String name) {
    // A name without a leading '/' is looked up relative to the owner's package.
    final InputStream in = owner.getResourceAsStream(name);
    if (in == null) {
      throw new GitRuntimeException("Missing resource " + name);
    }
    // The caller owns the stream and must close it.
    return in;
  }
}
