package norterex;

import java.util.List;

/**
 * The rows a list shows.
 */
final class ListItemData {
  final List<ListRowData> rows;

  ListItemData(List<ListRowData> rows) {
    // The list is kept as given, not copied.
    this.rows = rows;
  }
}
