package norterex;

/**
 * Told on every change of a field's text.
 */
public interface TextChangeListener {
  /**
   * Called for each change, so work here should stay cheap.
   */
  void textChanged(TextChangeEvent event);
}
