package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * Reads a file as it stands in a commit or tree of a Git repository.
 */
public final class BlobStreams {
  private BlobStreams() {
  }

  /**
   * @param treeish the hex id of a commit or a tree
   * @return the file's content; empty where the file is not in the tree
   */
  @NotNull
  public static InputStream open(@NotNull RefConstants path, @NotNull String treeish, @NotNull Repository repository) throws IOException {
    final ContentAccess access = new ContentAccess(repository);
    // fromString needs a full-length hex id, not a ref name or an abbreviated id.
    final Revision revision = Revision.of(ObjectId.fromString(treeish));
    // A missing path gives an empty stream, not an exception, so callers cannot tell it from an
    // empty file.
    return access.exists(path, revision) ? access.open(path, revision) : InputStream.nullInputStream();
  }
}
