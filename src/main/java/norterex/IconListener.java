package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Listener which gets notified when an icon image becomes available.
 */
public interface IconListener {
  /**
   * Supplies the icon.
   *
   * @param icon the icon
   */
  void setIcon(@NotNull Image icon);
}
