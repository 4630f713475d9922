/*
 * Holds a log's entry list and its selected entry as one fixed pair of references.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits a log shows, newest first, and the selected one.
 */
public final class LogSelection {
  private final List<LogEntry> entries;
  @Nullable
  private final LogEntry selectedEntry;

  /**
   * Both are stored as given: the list is not copied, and a null entry means nothing is selected.
   */
  public LogSelection(@NotNull List<LogEntry> entries, @Nullable LogEntry selectedEntry) {
    this.entries = entries;
    this.selectedEntry = selectedEntry;
  }

  @Nullable
  public LogEntry getSelectedEntry() {
    return selectedEntry;
  }

  @NotNull
  public List<LogEntry> getEntries() {
    return entries;
  }
}
