/*
 * Table column that shows each commit row's ID as formatted by CommitIds.format, with the cell
 * value read by casting the row object to CommitRow.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AbbreviatedIdColumn extends TextColumn {
    final RewriteCommitsController controller;

    AbbreviatedIdColumn(RewriteCommitsController controller, String title, RowSelectionContext rowSelectionContext) {
      super(title, rowSelectionContext);
      this.controller = controller;
    }

    public String getAbbreviatedId(@NotNull CommitRow row) {
      if (row == null) {
        throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
        return CommitIds.format(row.getCommit().getId());
      }
    }

    @Override
    public String getValue(Object o) {
      // Any row object that is not a CommitRow makes this cast throw ClassCastException.
      return getAbbreviatedId((CommitRow) o);
    }
  }
