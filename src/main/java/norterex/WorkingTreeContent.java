package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The working tree side of a compare: the file itself rather than a copy.
 */
public final class WorkingTreeContent {
  public WorkingTreeContent(@NotNull File file, @NotNull CompareContext context, @NotNull CompareContext cache) {
  }
}
