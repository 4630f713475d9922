package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Errors of the svn client as the SVN operations report them.
 */
final class SvnErrors {
  private SvnErrors() {
  }

  @NotNull
  static RuntimeException wrap(@NotNull RebaseException e) {
    // The cause is kept. Only the message gets the "SVN: " prefix.
    return new GitRuntimeException("SVN: " + e.getMessage(), e);
  }
}
