package com.syntevo.q.gui;

import java.io.InputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The images of the Hg actions by key (e.g. "hg.add" is /images/hg/add.png), loaded once.
 */
public final class Resources {
  private final java.util.Map<String, Image> images = new java.util.HashMap<>();

  /**
   * The image for the key, or null if there is none.
   */
  @Nullable
  public Image get(@NotNull String key) {
    // computeIfAbsent stores nothing when the function returns null, so a missing or unreadable
    // image is looked up again on every call.
    return images.computeIfAbsent(key, name -> {
      final String path = "/images/" + name.replace('.', '/') + ".png";
      try (InputStream stream = Resources.class.getResourceAsStream(path)) {
        // Display.getCurrent() is null off the GUI thread, so images load only when get runs
        // there.
        return stream != null ? new Image(Display.getCurrent(), stream) : null;
      }
      catch (Exception e) {
        return null;
      }
    });
  }
}
