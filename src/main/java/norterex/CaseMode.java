package norterex;

/**
 * How a working tree scan compares path names with the index.
 */
public enum CaseMode {
  /**
   * Like Git's index: names are compared exactly, byte by byte.
   */
  DEFAULT
}
