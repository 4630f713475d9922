package norterex;

/**
 * An item with a time (milliseconds since the epoch, 0 when unknown).
 */
public interface Timestamped {
  long getTimestamp();

  /**
   * A key that stays the same for the same item across reloads (the ref tree keeps its selection by it).
   * By default the item itself.
   */
  default Object getId() {
    // Identity holds only within one load; override it where items are rebuilt on reload.
    return this;
  }

  /**
   * Whether the item is the one to select and reveal first (the current branch). By default false.
   */
  default boolean isDefault() {
    return false;
  }
}
