package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * A list whose subclasses give each row its text.
 */
abstract class ListBase {
  final ListItemData itemData;
  final Display display;

  ListBase(ListItemData itemData, Display display) {
    this.itemData = itemData;
    this.display = display;
  }

  /**
   * Called per row to get the text shown for its rowData.
   */
  protected abstract String getText(ListRowData rowData);
}
