package norterex;

import com.syntevo.q.gui.Column;

/**
 * A table column that shows a text of each row's value; subclasses give either formatValue or
 * getValue.
 */
public abstract class TextColumn extends Column {
  protected TextColumn(String title) {
    super(title);
  }

  protected TextColumn(String title, RowSelectionContext rowSelectionContext) {
    super(title);
  }

  /**
   * By default defers to getValue; overriding neither method shows String.valueOf of the row.
   */
  public String formatValue(Object value) {
    return getValue(value);
  }

  public String getValue(Object value) {
    return String.valueOf(value);
  }

  @Override
  public String getText(Object row) {
    return formatValue(row);
  }
}
