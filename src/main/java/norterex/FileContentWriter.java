/*
 * Stages given bytes as a file's new index content. The current index file mode is read first so
 * the updated entry keeps it, and the bytes are written as an object. The index entry is then
 * pointed at the new id with that mode.
 */
package norterex;

import java.io.ByteArrayInputStream;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

public class FileContentWriter
{
  public static void stageBytes(@NotNull RefConstants filePath, @NotNull byte[] bytes, @NotNull ScopedHandle session, @NotNull IndexChangeInfo description) throws IndexException
  {
    FileMode dirCacheMode = session.getContentAccess().getFileMode(filePath, Stage.INDEX);
    SelectionModel id = session.getObjectWriter().write(filePath, new ByteArrayInputStream(bytes), false, true);
    session.getIndexEditor().update(filePath, dirCacheMode, id, description);
  }
}
