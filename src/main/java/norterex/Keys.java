package norterex;

/**
 * Names of view events that actions are bound to.
 */
final class Keys {

  /** Double-click or Enter on an item. */
  static final String ACTIVATE = "activate";

  /**
   * Holds constants only and is never instantiated.
   */
  private Keys() {
  }
}
