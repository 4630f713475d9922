/*
 * Holds the preferences passed in and an image registry built on first use. getSize returns a new
 * fixed 1000 by 700 point on each call.
 */
package norterex;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Images and preferences of the windows.
 */
public final class UiResources {
  private final Preferences preferences;
  private ImageRegistry images;

  UiResources(@NotNull Preferences preferences) {
    this.preferences = preferences;
  }

  @NotNull
  public synchronized ImageRegistry getImages() {
    // Created lazily under the method's lock, so concurrent first callers share one registry that
    // already holds the annotate icon.
    if (images == null) {
      images = new ImageRegistry();
      images.put("annotate", BaseIcons.getAnnotateIcon());
    }
    return images;
  }

  @NotNull
  public Preferences getPreferences() {
    return preferences;
  }

  /**
   * The size a window opens with.
   */
  @NotNull
  public Point getSize() {
    return new Point(1000, 700);
  }
}
