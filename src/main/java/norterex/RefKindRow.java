/*
 * Appends a "Type:" line that names what kind of ref the entry is.
 */
package norterex;

import com.syntevo.q.gui.StyledTextBuilder;

/**
 * Tooltip row saying what kind of ref the entry is.
 */
final class RefKindRow implements DescriptionRow {
  private final CommitEntry entry;

  RefKindRow(CommitEntry entry) {
    this.entry = entry;
  }

  @Override
  public void appendTo(StyledTextBuilder builder) {
    RefState state = entry.getState();
    String kind;
    // The tests run in this order and the first match wins, so HEAD is reported before any tag,
    // remote or local check.
    if (state.isHead()) {
      kind = "HEAD";
    } else if (state.isTag()) {
      // A tag counts as annotated only when the entry has a tagger.
      kind = entry.getTagger() != null ? "Annotated Tag" : "Tag";
    } else if (state.isRemote()) {
      kind = "Remote Branch";
    } else if (state.isLocal()) {
      kind = entry.isCurrent() ? "Local Branch (current)" : "Local Branch";
    } else {
      kind = "Other Ref";
    }
    builder.appendLabel("Type: ");
    builder.append(kind);
  }
}
