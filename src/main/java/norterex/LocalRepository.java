package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * A repository by its working tree root (a Git or Hg repository); equal by canonical root.
 */
public final class LocalRepository {
  private final File root;
  private final boolean hg;

  private LocalRepository(@NotNull File root, boolean hg) {
    this.root = root;
    this.hg = hg;
  }

  /**
   * @throws RebaseException if the directory holds neither .git nor .hg
   */
  @NotNull
  public static LocalRepository of(@NotNull File root) {
    File canonical;
    try {
      // Canonical form makes links and relative paths to one root compare equal.
      canonical = root.getCanonicalFile();
    }
    catch (IOException e) {
      // If resolving fails, the absolute path is used instead, so such a repository may not equal
      // one opened by its canonical path.
      canonical = root.getAbsoluteFile();
    }
    // exists(), not isDirectory(), because .git may also be a file pointing to the git directory;
    // a root with both .git and .hg counts as Git.
    if (new File(canonical, ".git").exists()) {
      return new LocalRepository(canonical, false);
    }
    if (new File(canonical, ".hg").isDirectory()) {
      return new LocalRepository(canonical, true);
    }
    throw new RebaseException(canonical + " is no Git or Mercurial repository.");
  }

  @NotNull
  public File getRoot() {
    return root;
  }

  /**
   * The file of the path below the root.
   */
  @NotNull
  public File getFile(@NotNull RefConstants path) {
    // The root path maps to the root itself rather than to a child named by an empty path.
    return path.isRoot() ? root : new File(root, path.getRelativePath());
  }

  @NotNull
  public String getName() {
    return root.getName();
  }

  public boolean isGit() {
    return !hg;
  }

  public boolean isHg() {
    return hg;
  }

  @Override
  public boolean equals(Object obj) {
    // Equal by root path alone; the Git/Hg flag follows from the same root.
    return obj instanceof LocalRepository && ((LocalRepository) obj).root.equals(root);
  }

  @Override
  public int hashCode() {
    return root.hashCode();
  }

  @Override
  public String toString() {
    return root.getPath();
  }
}
