package norterex;

/**
 * Status filters by the state of an entry.
 */
public final class Flags {
  /** Entries with changes in the index (staged), conflicts included. */
  public static final Filters.Filter STAGED = line -> line.length() > 2 && line.charAt(0) != ' ' && line.charAt(0) != '?' && line.charAt(0) != '!';

  /**
   * Not to be created; only holds filters.
   */
  private Flags() {
  }
}
