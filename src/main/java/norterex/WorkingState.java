package norterex;

import java.io.File;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a Mercurial working copy: its head, and whether a merge or rebase waits to be
 * finished.
 */
public final class WorkingState {
  private final LocalRepository repository;

  WorkingState(@NotNull LocalRepository repository) {
    this.repository = repository;
  }

  /**
   * The head, or null for a repository without a changeset. Read from the working copy's parents at
   * the start of .hg/dirstate (two 20-byte ids; the second is set during a merge), without running hg.
   */
  @Nullable
  public BranchHeadImpl getHead() {
    // Room for both 20-byte parent ids at the start of the dirstate file.
    final byte[] parents = new byte[40];
    try (java.io.InputStream in = new java.io.FileInputStream(new File(repository.getRoot(), ".hg/dirstate"))) {
      // A file shorter than 40 bytes, or one that cannot be read, gives no head.
      if (in.readNBytes(parents, 0, 40) < 40) {
        return null;
      }
    }
    catch (java.io.IOException e) {
      return null;
    }
    if (isNull(parents, 0)) {
      return null;
    }
    // The flag is true when the second id has any nonzero byte.
    return new BranchHeadImpl(repository, !isNull(parents, 20));
  }

  /**
   * Checks the 20 bytes starting at offset; callers keep offset + 20 within the array.
   */
  private static boolean isNull(byte[] bytes, int offset) {
    for (int i = offset; i < offset + 20; i++) {
      if (bytes[i] != 0) {
        return false;
      }
    }
    return true;
  }

  public boolean matches(@NotNull Set<?> states) {
    final File hg = new File(repository.getRoot(), ".hg");
    // Each state in the set is checked only through its marker file under .hg. Other states never
    // match, and an empty set gives false.
    return states.contains(StateFlags.MERGING) && new File(hg, "merge/state").isFile()
           || states.contains(StateFlags.REBASING) && new File(hg, "rebasestate").isFile();
  }
}
