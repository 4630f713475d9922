package norterex;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * Gives JGit's file system access for the mode chosen in the settings.
 */
final class GitFileSystems {

  private GitFileSystems() {
  }

  /**
   * AUTO: JGit's detected file system, which may use platform helpers such as Cygwin on Windows.
   * JAVA: the plain Java file system, without those helpers.
   */
  @NotNull
  static FS create(@NotNull Threading.FileSystemMode mode) {
    switch (mode) {
      case JAVA:
        // newInstance gives a separate FS, so changes to it leave the shared FS.DETECTED
        // untouched.
        return FS.detect(Boolean.FALSE).newInstance();
      case AUTO:
      // Any other mode falls back to the detected file system.
      default:
        return FS.DETECTED;
    }
  }
}
