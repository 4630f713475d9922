package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The one image registry of the application. Images are loaded from the class path by their
 * absolute resource name (e.g. "/images/dvcsbase/add.png"), once per name, and live until the
 * display is disposed. Icons and BaseIcons load through it; init() fills both.
 */
public final class AppImages {

  private static final String APP_ICON = "/images/norterex/app-icon.png";
  private static final Log LOG = Logs.getLog("norterex.images");

  /**
   * Only touched inside the synchronized load and dispose.
   */
  private static final Map<String, Image> images = new HashMap<>();

  private AppImages() {
  }

  /**
   * Loads the icons of BaseIcons and Icons. Runs on the GUI thread after the display exists.
   */
  public static void init() {
    BaseIcons.loadAll();
    Icons.loadIcons();
  }

  /**
   * Loaded on first use, so it is available for the splash screen before init() has run.
   */
  public static Image getSplashImage() {
    return BaseIcons.getSplashIcon();
  }

  @NotNull
  public static Image getAppIcon() {
    return load(APP_ICON);
  }

  /**
   * Returns the image of the given resource, loading it on first use. A missing or unreadable
   * resource is logged and gives a blank 16x16 image, so a window never lacks its icon slot.
   */
  @NotNull
  public static synchronized Image load(@NotNull String resourceName) {
    final Image cached = images.get(resourceName);
    // A cached image that was disposed is loaded again instead of being returned.
    if (cached != null && !cached.isDisposed()) {
      return cached;
    }

    final Display display = Display.getDefault();
    // The dispose hook is registered with the first load, and again after dispose() has emptied
    // the map.
    if (images.isEmpty()) {
      display.disposeExec(AppImages::dispose);
    }

    Image image;
    try (InputStream in = AppImages.class.getResourceAsStream(resourceName)) {
      if (in == null) {
        // A missing resource takes the same path as an unreadable one: a warning and a blank
        // image.
        throw new IOException("not found");
      }
      image = new Image(display, in);
    }
    catch (IOException | SWTException e) {
      LOG.warn("Could not load image " + resourceName + ": " + e.getMessage());
      image = createBlank(display);
    }
    // Blank images are cached too, so a missing resource is logged only once.
    images.put(resourceName, image);
    return image;
  }

  /**
   * Disposes every loaded image. Later calls of load() load them again.
   */
  public static synchronized void dispose() {
    for (Image image : images.values()) {
      if (!image.isDisposed()) {
        image.dispose();
      }
    }
    images.clear();
  }

  @NotNull
  private static Image createBlank(@NotNull Display display) {
    // 24-bit direct colour with RGB masks. The 256 alpha bytes (16*16) are all zero, so every
    // pixel is transparent.
    final ImageData data = new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
    data.alphaData = new byte[16 * 16];
    return new Image(display, data);
  }
}
