/*
 * Wraps the list of history items for one line and hands it out unchanged.
 */
package norterex;

import java.text.DateFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The versions of one line, newest first.
 */
public final class LineHistory {
  private final List<LineHistoryItem> items;

  public LineHistory(@NotNull List<LineHistoryItem> items, @NotNull DateFormat dateFormat) {
    // Keeps the caller's list itself, without copying it, so later changes to that list show
    // through getItems.
    this.items = items;
  }

  @NotNull
  public List<LineHistoryItem> getItems() {
    return items;
  }
}
