/*
 * Saves a document either straight to its file on disk or, when it names an index entry, stages
 * its bytes into that entry through a git session opened on the entry's repository. Both kinds of
 * failure become a RebaseException naming the entry or the file.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes documents into their files, or into the index entry they name keeping its mode.
 */
public final class DocumentWriter {
  private DocumentWriter() {
  }

  /**
   * @throws RebaseException if the file can't be written
   */
  public static void save(@NotNull Document document, @Nullable FilterContext context) {
    final FileReference entry = document.getIndexEntry();
    try {
      if (entry == null) {
        // With no index entry, the bytes replace the file's whole content on disk.
        Files.write(document.getFile().toPath(), document.getContent());
        return;
      }
      // A fresh git session on the entry's repository root; the finally below releases it even
      // when staging fails.
      final ScopedHandle session = new ScopedHandle(entry.getRepository(), Runner.git(entry.getRepository().getRoot(), CommandListener.NONE));
      try {
        FileContentWriter.stageBytes(entry.getPath(), document.getContent(), session, new IndexChangeInfo("save " + entry.getDisplayName()));
      }
      finally {
        session.release();
      }
    }
    catch (IOException | IndexException e) {
      throw new RebaseException("Could not save " + (entry != null ? entry.getDisplayName() : document.getFile()) + ": " + e.getMessage(), e);
    }
  }

  /**
   * Saves in list order; the first failure throws out of the loop, so later documents stay
   * unsaved.
   */
  public static void saveGroup(@NotNull DocumentGroup group) {
    for (Document document : group.getDocuments()) {
      save(document, null);
    }
  }
}
