/*
 * Adds a tooltip line to a styled text builder, labelled "Name: " and holding the entry's full ref
 * name.
 */
package norterex;

import com.syntevo.q.gui.StyledTextBuilder;

/**
 * Tooltip row with the ref's full name.
 */
final class RefNameRow implements DescriptionRow {
  private final CommitEntry entry;

  RefNameRow(CommitEntry entry) {
    this.entry = entry;
  }

  @Override
  public void appendTo(StyledTextBuilder builder) {
    builder.appendLabel("Name: ");
    builder.append(entry.getState().getFullName());
  }
}
