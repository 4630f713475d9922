package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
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
    try (RevWalk walk = new RevWalk(repository);
         TreeWalk treeWalk = TreeWalk.forPath(repository, path.getRelativePath(), walk.parseTree(ObjectId.fromString(treeish)))) {
      return treeWalk == null ? new ByteArrayInputStream(new byte[0]) : repository.open(treeWalk.getObjectId(0)).openStream();
    }
  }
}
