package norterex;

/**
 * How many changesets "Select from Log" offers.
 */
public final class CommitOptions {
  private final int logLimit;

  /**
   * The limit is stored as given; no range is checked here.
   */
  public CommitOptions(int logLimit) {
    this.logLimit = logLimit;
  }

  public int getLogLimit() {
    return logLimit;
  }
}
