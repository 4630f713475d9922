package norterex;

import java.io.IOException;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEditor;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Changes entries of the Git index.
 */
public final class IndexEditor {
  private static final Log LOG = Logs.getLog("norterex.index");

  private final GitRepository repository;

  IndexEditor(@NotNull GitRepository repository) {
    this.repository = repository;
  }

  /**
   * Points the path's entry at the object; a null mode makes it a regular file. The entry's file
   * size and time are cleared, so git compares the working tree file by content next time.
   */
  public void update(@NotNull RefConstants path, @Nullable FileMode mode, @NotNull SelectionModel id, @NotNull IndexChangeInfo description)
    throws IndexException {
    LOG.info("Index: " + description + " (" + path + " -> " + id + ")");
    try {
      // Locks the index for the edit; the finally below releases the lock even when applying or
      // committing fails.
      final DirCache cache = repository.getRepository().lockDirCache();
      try {
        final DirCacheEditor editor = cache.editor();
        editor.add(new DirCacheEditor.PathEdit(path.getRelativePath()) {
          @Override
          public void apply(DirCacheEntry entry) {
            entry.setFileMode(mode != null ? mode : FileMode.REGULAR_FILE);
            // The selection's commit id names the object the entry points to.
            entry.setObjectId(ObjectId.fromString(id.getCommitId().getName()));
            // Zero length and the epoch time make git's stat check miss, so git must compare the
            // working tree file by content.
            entry.setLength(0);
            entry.setLastModified(java.time.Instant.EPOCH);
          }
        });
        // Writes the edited index; nothing is changed on disk before this call.
        editor.commit();
      }
      finally {
        cache.unlock();
      }
    }
    catch (IOException e) {
      throw new IndexException("Could not update '" + path + "' in the index: " + e.getMessage(), e);
    }
  }
}
