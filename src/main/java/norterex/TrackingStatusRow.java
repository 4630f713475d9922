/*
 * Tooltip row appending the ahead/behind counts, or nothing unless both counts are known.
 */
package norterex;

import com.syntevo.q.gui.StyledTextBuilder;

/**
 * Tooltip row with the ahead/behind counts against the tracked branch.
 */
final class TrackingStatusRow implements DescriptionRow {
  private final CommitEntry entry;

  TrackingStatusRow(CommitEntry entry) {
    this.entry = entry;
  }

  @Override
  public void appendTo(StyledTextBuilder builder) {
    Integer ahead = entry.getAheadCount();
    Integer behind = entry.getBehindCount();
    if (ahead == null || behind == null) {
      return;
    }
    builder.appendLabel("Tracking Status: ");
    // Both zero reads "up to date"; otherwise both are given, e.g. 2 and 0 give "2 ahead, 0
    // behind".
    if (ahead == 0 && behind == 0) {
      builder.append("up to date");
    } else {
      builder.append(ahead + " ahead, " + behind + " behind");
    }
  }
}
