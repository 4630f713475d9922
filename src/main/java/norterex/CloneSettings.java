package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the clone wizard was asked to clone: the source (a URL or a local directory) and its kind.
 */
public final class CloneSettings {
  private final VcsType type;
  private final String source;
  private final boolean svnMapping;

  public CloneSettings(@NotNull VcsType type, @NotNull String source, boolean svnMapping) {
    this.type = type;
    this.source = source;
    this.svnMapping = svnMapping;
  }

  /**
   * The Mercurial repository to clone; null for a Git or SVN source.
   */
  @Nullable
  public Repository getHgRepository() {
    // Built only for HG, whose source may be a URL or a local directory.
    return type == VcsType.HG ? new Repository(source) : null;
  }

  /**
   * The source URL; null when the source is a local directory.
   */
  @Nullable
  public String getRemoteUrl() {
    // A relative path, even one naming a directory, counts as a URL.
    return getLocalSource() == null ? source : null;
  }

  @Nullable
  public File getLocalSource() {
    final File file = new File(source);
    // Only an absolute path to an existing directory counts as local, e.g. "/src/repo". "repo" or
    // a path that does not exist does not count.
    return file.isAbsolute() && file.isDirectory() ? file : null;
  }

  public boolean isSvn() {
    return type == VcsType.SVN;
  }

  /**
   * Whether SVN's trunk, tags and branches map to Git branches and tags.
   */
  public boolean isSvnMapping() {
    return svnMapping;
  }
}
