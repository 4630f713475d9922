package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a compare: a file with the content and its title. A side with a reference can be
 * edited and saved: into the working tree file when it has the working tree content, else into the
 * reference's index entry.
 */
public final class CompareSide {
  private final File file;
  private final String title;
  private final CompareContext context;
  private final String encoding;
  private final FileReference reference;
  private final boolean workingTree;

  public CompareSide(@NotNull File file, @NotNull String title, @Nullable WorkingTreeContent content, @Nullable CompareContext context,
                     @NotNull String encoding, @Nullable FileReference reference) {
    this.file = file;
    this.title = title;
    this.context = context;
    this.encoding = encoding;
    this.reference = reference;
    // Only whether content was given is kept, not the content itself.
    this.workingTree = content != null;
  }

  @NotNull
  public File getFile() {
    return file;
  }

  @NotNull
  public String getTitle() {
    return title;
  }

  @NotNull
  public String getEncoding() {
    return encoding;
  }

  @Nullable
  public CompareContext getContext() {
    return context;
  }

  /**
   * True whenever a reference is given, whether saving goes to the working tree or to the index.
   */
  public boolean isEditable() {
    return reference != null;
  }

  /**
   * The file whose index entry this side shows, or null.
   */
  @Nullable
  public FileReference getIndexEntry() {
    // Null for a working tree side even when a reference is set, since such a side saves to the
    // file.
    return workingTree ? null : reference;
  }
}
