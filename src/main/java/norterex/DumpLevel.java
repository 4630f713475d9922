package norterex;

/**
 * How much SystemInfo writes: BASIC leaves out values that may hold secrets, such as the
 * environment.
 */
public enum DumpLevel {
  /**
   * DETAILED adds what BASIC leaves out, the environment included.
   */
  BASIC, DETAILED
}
