package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path relative to a repository's working tree root, with '/' as separator. {@link #ROOT} is
 * the root itself (the empty path).
 */
public final class RefConstants implements Comparable<RefConstants> {
  /**
   * The only instance with an empty path, since of() returns it for every path that normalises to
   * empty.
   */
  public static final RefConstants ROOT = new RefConstants("");

  private final String relativePath;

  private RefConstants(@NotNull String relativePath) {
    this.relativePath = relativePath;
  }

  /**
   * Normalises separators and strips leading and trailing slashes.
   */
  @NotNull
  public static RefConstants of(@NotNull String relativePath) {
    // Backslashes become '/' first, so Windows separators are stripped too.
    String path = relativePath.replace('\\', '/');
    while (path.startsWith("/")) {
      path = path.substring(1);
    }
    while (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
    // Only leading and trailing slashes go: "\a\b\" gives "a/b", "///" gives ROOT, and "a//b"
    // keeps its double slash.
    return path.isEmpty() ? ROOT : new RefConstants(path);
  }

  @NotNull
  public String getRelativePath() {
    return relativePath;
  }

  public boolean isRoot() {
    return relativePath.isEmpty();
  }

  /**
   * The last path segment; empty for the root.
   */
  @NotNull
  public String getName() {
    // Without a slash lastIndexOf gives -1, so the whole path is the name; "a/b" gives "b".
    return relativePath.substring(relativePath.lastIndexOf('/') + 1);
  }

  /**
   * The enclosing path, or null for the root.
   */
  @Nullable
  public RefConstants getParent() {
    if (isRoot()) {
      return null;
    }
    final int slash = relativePath.lastIndexOf('/');
    // A single segment's parent is ROOT: "a" gives the root, "a/b" gives "a".
    return slash < 0 ? ROOT : new RefConstants(relativePath.substring(0, slash));
  }

  @NotNull
  public RefConstants getChild(@NotNull String name) {
    // Goes through of(), so a name with slashes or backslashes is normalised; an empty name on the
    // root gives ROOT.
    return isRoot() ? of(name) : of(relativePath + "/" + name);
  }

  /**
   * True when other is this path or lies below it.
   */
  public boolean contains(@NotNull RefConstants other) {
    // The "/" suffix keeps "ab" from counting as below "a"; the root contains every path.
    return isRoot() || other.relativePath.equals(relativePath) || other.relativePath.startsWith(relativePath + "/");
  }

  /**
   * This path relative to the base, or null when it does not lie in the base.
   */
  @Nullable
  public RefConstants relativeTo(@NotNull RefConstants base) {
    if (!base.contains(this)) {
      return null;
    }
    // Skips the base and its separator: "a/b/c" relative to "a" is "b/c"; a path equal to the base
    // gives ROOT, Math.min keeping the index in range.
    return base.isRoot() ? this : of(relativePath.substring(Math.min(relativePath.length(), base.relativePath.length() + 1)));
  }

  @Override
  public int compareTo(@NotNull RefConstants o) {
    // Plain string order, so a parent sorts before its children ("a" before "a/b").
    return relativePath.compareTo(o.relativePath);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof RefConstants && ((RefConstants) obj).relativePath.equals(relativePath);
  }

  @Override
  public int hashCode() {
    return relativePath.hashCode();
  }

  @Override
  public String toString() {
    return relativePath;
  }
}
