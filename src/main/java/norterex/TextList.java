/*
 * List that shows each row by calling toString on the row's value.
 */
package norterex;

import org.eclipse.swt.widgets.Display;

final class TextList extends ListBase {

  TextList(final ListItemData itemData, final Display display) {
    super(itemData, display);
  }

  protected String getText(final ListRowData rowData) {
    return rowData.getValue().toString();
  }

}
