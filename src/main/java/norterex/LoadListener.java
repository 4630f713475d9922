package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Is told by a background log load about the rows it has loaded so far.
 */
public interface LoadListener {
  /**
   * Called off the GUI thread.
   *
   * @param newest the row loaded last
   * @return whether loading should go on
   */
  boolean rowsLoaded(@NotNull LogRow newest);
}
