package norterex;

/**
 * What the LicenseStore says about starting: whether a wizard must run first, and with which
 * license the program runs otherwise.
 */
public enum StartupMode {
  /**
   * First start: no edition chosen yet; the full setup wizard runs.
   */
  SETUP(true),
  /**
   * Commercial use was chosen, but there is no valid commercial license; the license wizard runs.
   */
  LICENSE_REQUIRED(true),
  NON_COMMERCIAL(false),
  COMMERCIAL(false);

  /**
   * True only for the wizard modes, SETUP and LICENSE_REQUIRED.
   */
  private final boolean needsSetup;

  StartupMode(boolean needsSetup) {
    this.needsSetup = needsSetup;
  }

  public boolean needsSetup() {
    return needsSetup;
  }
}
