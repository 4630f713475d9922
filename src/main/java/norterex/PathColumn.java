/*
 * Table column that shows each row's display path, as createRows built it: an alias-prefixed ref
 * path when zero or several refs are selected. Rows must be CommitRow instances.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PathColumn extends TextColumn {
    final RewriteCommitsController controller;

    PathColumn(RewriteCommitsController controller, String title, RowSelectionContext rowSelectionContext) {
      super(title, rowSelectionContext);
      this.controller = controller;
    }

    public String getPath(@NotNull CommitRow row) {
      if (row == null) {
        throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
        return row.getPath();
      }
    }

    @Override
    public String getValue(Object o) {
      return getPath((CommitRow) o);
    }
  }
