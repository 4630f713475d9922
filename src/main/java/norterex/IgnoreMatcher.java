package norterex;

import java.io.IOException;

import org.eclipse.jgit.treewalk.WorkingTreeIterator;
import org.jetbrains.annotations.NotNull;

/**
 * Decides whether an untracked working tree entry is ignored.
 */
public final class IgnoreMatcher {
  private final IgnoreMode mode;

  private IgnoreMatcher(@NotNull IgnoreMode mode) {
    this.mode = mode;
  }

  @NotNull
  public static IgnoreMatcher create(@NotNull IgnoreMode mode) {
    return new IgnoreMatcher(mode);
  }

  @NotNull
  public IgnoreMode getMode() {
    return mode;
  }

  /**
   * Checks the entry the iterator stands on against the .gitignore files on its way from the
   * root, .git/info/exclude and core.excludesFile, as {@link IgnoreMode#DEFAULT} says.
   */
  public boolean isIgnored(@NotNull WorkingTreeIterator entry) {
    try {
      return entry.isEntryIgnored();
    }
    catch (IOException e) {
      // isEntryIgnored reads ignore files and can fail with an IOException; it is rethrown
      // unchecked, so code walking the tree needs no checked handling.
      throw new GitRuntimeException(e);
    }
  }
}
