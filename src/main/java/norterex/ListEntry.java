package norterex;

/**
 * An entry of a filtered list, with its state (HiddenItemsFilter drops the hidden ones).
 */
public interface ListEntry {
  /**
   * Filters such as HiddenItemsFilter decide by this state whether the entry stays.
   */
  EntryState getState();
}
