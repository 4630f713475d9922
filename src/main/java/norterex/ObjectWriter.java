package norterex;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.jetbrains.annotations.NotNull;

/**
 * Writes blobs into the object database of a Git repository.
 */
public final class ObjectWriter {
  private final GitRepository repository;

  ObjectWriter(@NotNull GitRepository repository) {
    this.repository = repository;
  }

  /**
   * The id of the content as a blob for the path; written unless computeOnly.
   *
   * @param flush whether the object is made visible to other readers at once
   */
  @NotNull
  public SelectionModel write(@NotNull RefConstants path, @NotNull InputStream content, boolean computeOnly, boolean flush) {
    // A Formatter only hashes, so with computeOnly nothing reaches the repository.
    try (ObjectInserter inserter = computeOnly ? new ObjectInserter.Formatter() : repository.getRepository().newObjectInserter()) {
      // Reads the whole content into memory. The stream is left open for the caller.
      final byte[] bytes = content.readAllBytes();
      final ObjectId id = inserter.insert(Constants.OBJ_BLOB, bytes);
      // Only a real inserter is flushed; the Formatter has nothing to write.
      if (flush && !computeOnly) {
        inserter.flush();
      }
      return SelectionModel.of(CommitId.of(id));
    }
    catch (IOException e) {
      // I/O failures become unchecked, with the path in the message.
      throw new RebaseException("Could not write the content of '" + path + "': " + e.getMessage(), e);
    }
  }
}
