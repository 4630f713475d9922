package norterex;

/**
 * Kinds of things in the update that can potentially fail.
 *
 */
public enum UpdateResult {
  /** No newer build available */
  NO_NEWER_BUILD,
  /** A minimum required build version is not met. */
  MIN_REQUIRED_VERSION_NOT_MET,
  /** Candidate update build belongs to a different major version */
  MAJOR_VERSION_MISMATCH,
  /** The installation is broken. */
  INSTALLATION_BROKEN,
  /** The update has been downloaded but the installation could not be updated. */
  INSTALLATION_COULD_NOT_BE_UPDATED
}
