/*
 * Wraps the selected file statuses so actions can ask whether anything is selected and whether any
 * file is of given kinds.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The working tree files selected for an Hg action.
 */
public final class StatusFlags {
  private final List<FileStatus> entries;

  StatusFlags(@NotNull List<FileStatus> entries) {
    this.entries = entries;
  }

  public boolean hasEntries() {
    return !entries.isEmpty();
  }

  public boolean containsAny(@NotNull Set<?> kinds) {
    // Stops at the first match; an empty selection or empty set gives false.
    for (FileStatus entry : entries) {
      if (kinds.contains(FileKind.of(entry))) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  List<FileStatus> getEntries() {
    return entries;
  }
}
