package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * What a log window shows: a Mercurial repository and the path in it (the root for the whole
 * repository).
 */
public final class RepoSource {

  private final SelectionKey selectionKey;
  private final RefConstants path;

  public RepoSource(@NotNull File root, @NotNull RefConstants path) {
    // The selection key is derived from the root only.
    this.selectionKey = new SelectionKey(root);
    this.path = path;
  }

  @NotNull
  public SelectionKey getSelectionKey() {
    return selectionKey;
  }

  @NotNull
  public RefConstants getPath() {
    return path;
  }

  /** The path shown: the repository's name for its root, else the relative path. */
  @NotNull
  public String getDisplayName() {
    // E.g. root /work/app shows "app"; any other path shows its relative path.
    return path.isRoot() ? selectionKey.getRoot().getName() : path.getRelativePath();
  }

  @NotNull
  public RepoInfo getRepositoryInfo() {
    // A new RepoInfo on each call, always of type "Mercurial".
    return new RepoInfo(selectionKey.getRoot(), "Mercurial");
  }
}
