package norterex;

/**
 * What a log window shows: the whole repository, or the history below one path.
 */
public enum LogMode {
  /**
   * DEFAULT covers the whole repository, with no path limit.
   */
  DEFAULT,
  PATH
}
