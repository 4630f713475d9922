package norterex;

/**
 * Where a menu's commands go: DEFAULT in the order the provider gives them.
 */
public enum MenuPlacement {
  /**
   * The only placement, which keeps the provider's order.
   */
  DEFAULT
}
