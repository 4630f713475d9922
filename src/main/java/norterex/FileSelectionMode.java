package norterex;

/**
 * How a file selection starts: DEFAULT with every file chosen.
 */
public enum FileSelectionMode {
  /**
   * The only mode, so a switch over this enum needs just one case.
   */
  DEFAULT
}
