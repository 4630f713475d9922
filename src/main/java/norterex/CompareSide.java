package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a compare: a file with the content and its title.
 */
public final class CompareSide {
  private final File file;
  private final String title;
  private final CompareContext context;
  private final String encoding;

  public CompareSide(@NotNull File file, @NotNull String title, @Nullable WorkingTreeContent content, @Nullable CompareContext context,
                     @NotNull String encoding, @Nullable FileReference reference) {
    this.file = file;
    this.title = title;
    this.context = context;
    this.encoding = encoding;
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
}
