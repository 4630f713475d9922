package norterex;

/**
 * How far merging works in a Subversion-bridged repository; the log passes null for plain Git
 * repositories.
 */
public interface MergePreferences {
  /**
   * Whether the clone keeps all Subversion properties, so merges lose nothing.
   */
  boolean isFullyFunctional();
}
