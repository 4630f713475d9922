/*
 * Reads file contents of a JGit repository, from the index or from a named revision. find turns a
 * path and a revision into a blob id: for Revision.INDEX by an index entry lookup, otherwise by
 * resolving the revision and walking its tree. exists and open both build on find. getFileMode
 * reads the index separately through GitIndex, for a given stage.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads files as a revision or the index of a Git repository holds them.
 */
public final class ContentAccess {
  private final Repository repository;

  ContentAccess(@NotNull Repository repository) {
    this.repository = repository;
  }

  /**
   * The file's mode in the index at the stage, or null when the index has no such entry.
   */
  @Nullable
  public FileMode getFileMode(@NotNull RefConstants path, @NotNull Stage stage) {
    // Opens a GitIndex from the repository's directory and file system on each call and looks up
    // the path at the given stage.
    final DirCacheEntry entry = GitIndex.open(repository.getDirectory(), repository.getFS()).getEntry(path, stage);
    return entry != null ? entry.getFileMode() : null;
  }

  public boolean exists(@NotNull RefConstants path, @NotNull Revision revision) throws IOException {
    return find(path, revision) != null;
  }

  @NotNull
  public InputStream open(@NotNull RefConstants path, @NotNull Revision revision) throws IOException {
    final ObjectId blob = find(path, revision);
    if (blob == null) {
      // The message names the revision by its name(), or "the index" for Revision.INDEX.
      throw new IOException("'" + path + "' does not exist in " + (revision == Revision.INDEX ? "the index" : revision.name()));
    }
    // The caller owns the returned stream and has to close it.
    return repository.open(blob).openStream();
  }

  @Nullable
  private ObjectId find(@NotNull RefConstants path, @NotNull Revision revision) throws IOException {
    if (revision == Revision.INDEX) {
      // The index lookup uses the path alone, with no stage.
      final DirCacheEntry entry = repository.readDirCache().getEntry(path.getRelativePath());
      return entry != null ? entry.getObjectId() : null;
    }
    // The revision's name() is what JGit resolves; a name that does not resolve gives null, and
    // the path counts as absent.
    final ObjectId commit = repository.resolve(revision.name());
    if (commit == null) {
      return null;
    }
    try (RevWalk walk = new RevWalk(repository);
         TreeWalk treeWalk = TreeWalk.forPath(repository, path.getRelativePath(), walk.parseTree(commit))) {
      // Index 0 is the only tree in the walk; for a directory path this is a tree id, which exists
      // also reports as present.
      return treeWalk != null ? treeWalk.getObjectId(0) : null;
    }
  }
}
