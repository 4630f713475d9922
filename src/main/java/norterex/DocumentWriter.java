package norterex;

import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes documents into their files.
 */
public final class DocumentWriter {
  private DocumentWriter() {
  }

  /**
   * @throws RebaseException if the file can't be written
   */
  public static void save(@NotNull Document document, @Nullable FilterContext context) {
    try {
      Files.write(document.getFile().toPath(), document.getContent());
    }
    catch (IOException e) {
      throw new RebaseException("Could not save " + document.getFile() + ": " + e.getMessage(), e);
    }
  }

  public static void saveGroup(@NotNull DocumentGroup group) {
    for (Document document : group.getDocuments()) {
      save(document, null);
    }
  }
}
