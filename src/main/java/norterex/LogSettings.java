package norterex;

/**
 * Options of a log table.
 */
public final class LogSettings {
  /**
   * True until setSearchIds(false) is called.
   */
  private boolean searchIds = true;

  public boolean isSearchIds() {
    return searchIds;
  }

  public void setSearchIds(boolean searchIds) {
    this.searchIds = searchIds;
  }
}
