package norterex;

/**
 * What the running installation is: its version and build, as the update and setup code need them.
 */
public interface Installation {

  /**
   * The major version, for example "4.6"; settings and update folders are kept per major version.
   */
  String getMajorVersion();

  /**
   * The build number of this installation; 0 when it is not known.
   */
  int getBuild();

  /**
   * The version as shown to the user, for example "4.6.3".
   */
  String getDisplayedVersion();

  boolean isEvaluation();
}
