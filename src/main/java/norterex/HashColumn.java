package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Text column showing the subject of each row's commit. getValue casts, so every row must be a CommitRow.
 */
class HashColumn extends TextColumn {
    final RewriteCommitsController controller;

    HashColumn(RewriteCommitsController controller, String title, RowSelectionContext rowSelectionContext) {
      super(title, rowSelectionContext);
      this.controller = controller;
    }

    public String getSubject(@NotNull CommitRow row) {
      if (row == null) {
        throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
        return row.getTitle();
      }
    }

    @Override
    public String getValue(Object o) {
      return getSubject((CommitRow) o);
    }
  }
