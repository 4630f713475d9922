package norterex;

/**
 * Told whenever the state of a Selectable (its selection or busy state) changes.
 */
public interface SelectableListener {

  /**
   * Called synchronously from fireUpdate, on the thread that calls it.
   */
  void onUpdate();
}
