package norterex;

/**
 * Files larger than the size threshold (bytes) are not read for .gitattributes conversion by the SVN
 * bridge.
 */
public final class GitAttributesLimits {
  /**
   * 131072 bytes = 128 KiB. Volatile so a value set on one thread is seen by others.
   */
  private static volatile int sizeThreshold = 131072;

  private GitAttributesLimits() {
  }

  public static void setSizeThreshold(int bytes) {
    sizeThreshold = bytes;
  }

  public static int getSizeThreshold() {
    return sizeThreshold;
  }
}
