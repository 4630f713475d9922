package norterex;

/**
 * Tells a {@link ChangeListener} what changed.
 */
public final class ChangeEvent implements LegacyEvent {
  private final Object source;

  /**
   * The source may be null; nothing here checks it.
   */
  public ChangeEvent(Object source) {
    this.source = source;
  }

  public Object getSource() {
    return source;
  }
}
