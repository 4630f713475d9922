/*
 * Table column that shows the author of each row's commit. getValue casts the row object to
 * CommitRow, so any other row type throws ClassCastException, and a null row throws
 * IllegalArgumentException.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AuthorColumn extends TextColumn {
    final RewriteCommitsController controller;

    AuthorColumn(RewriteCommitsController controller, String title, RowSelectionContext rowSelectionContext) {
      super(title, rowSelectionContext);
      this.controller = controller;
    }

    public String getAuthor(@NotNull CommitRow row) {
      if (row == null) {
        throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
        return row.getCommit().getAuthor();
      }
    }

    @Override
    public String getValue(Object o) {
      return getAuthor((CommitRow) o);
    }
  }
