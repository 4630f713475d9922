package norterex;

/**
 * A control that an {@link Enablement} enables or disables.
 */
public interface EnablementTarget {
  /**
   * Called with the radio's selection whenever it changes, and once when bound.
   */
  void setEnabled(boolean enabled);
}
