package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A revision as git takes it on the command line.
 */
public interface Revision {
  Revision HEAD = () -> "HEAD";
  /**
   * The staged state, as git names it in front of a path (":path").
   */
  Revision INDEX = () -> "";

  @NotNull
  static Revision of(@NotNull org.eclipse.jgit.lib.AnyObjectId commit) {
    // The name is read once, so a mutable id changed later does not change this revision.
    final String name = commit.name();
    return () -> name;
  }

  @NotNull
  String name();
}
