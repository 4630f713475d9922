package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Text column whose cells hold the commit's author email, as returned by getAuthorEmail. Rows must be
 * CommitRow instances.
 */
class DateColumn extends TextColumn {
    final RewriteCommitsController controller;

    DateColumn(RewriteCommitsController controller, String title, RowSelectionContext rowSelectionContext) {
      super(title, rowSelectionContext);
      this.controller = controller;
    }

    public String getAuthorEmail(@NotNull CommitRow row) {
      if (row == null) {
        throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
        return row.getCommit().getAuthorEmail();
      }
    }

    @Override
    public String getValue(Object o) {
      return getAuthorEmail((CommitRow) o);
    }
  }
