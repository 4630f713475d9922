package norterex;

/**
 * Is told that the commit to select in a log changed.
 */
interface ViewModelState {
  /**
   * Called with the commit that should now be selected in the log.
   */
  void onChange(SelectionModel commit);
}
