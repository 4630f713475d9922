package norterex;

/**
 * Names of the log window's menus.
 */
final class MessageKeys {

  /** The tool bar's menu (which actions the tool bar shows). */
  static final String TOOLBAR = "Toolbar";

  /**
   * Holds only constants and is never instantiated.
   */
  private MessageKeys() {
  }
}
