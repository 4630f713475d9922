package norterex;

/**
 * A table column that shows a text of each row's value.
 */
public abstract class TextColumn {
  private final String title;

  protected TextColumn(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public abstract String formatValue(Object value);
}
