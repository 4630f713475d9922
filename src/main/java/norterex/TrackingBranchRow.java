/*
 * Tooltip row appending a label and the tracked ref's name, or nothing at all when the entry has
 * no tracked ref.
 */
package norterex;

import com.syntevo.q.gui.StyledTextBuilder;

/**
 * Tooltip row with the branch a local branch tracks.
 */
final class TrackingBranchRow implements DescriptionRow {
  private final CommitEntry entry;

  TrackingBranchRow(CommitEntry entry) {
    this.entry = entry;
  }

  @Override
  public void appendTo(StyledTextBuilder builder) {
    RefLink tracked = entry.getTrackedRef();
    if (tracked == null) {
      return;
    }
    builder.appendLabel("Tracked Branch: ");
    builder.append(tracked.getState().getName());
  }
}
