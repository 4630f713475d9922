package norterex;

import java.util.List;
import java.util.Set;

import com.syntevo.q.gui.Column;
import org.jetbrains.annotations.NotNull;

/**
 * The columns of a list in their order; the fixed ones are always shown.
 */
final class ColumnSet {
  private final List<Column> columns;
  private final Set<Column> fixedColumns;

  /**
   * Both collections are kept as passed, so later changes to them show through here.
   */
  ColumnSet(@NotNull List<Column> columns, @NotNull Set<Column> fixedColumns) {
    this.columns = columns;
    this.fixedColumns = fixedColumns;
  }

  @NotNull
  List<Column> getColumns() {
    return columns;
  }

  boolean isFixed(@NotNull Column column) {
    return fixedColumns.contains(column);
  }
}
