package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The new text of a field.
 */
public final class TextChangeEvent {
  private final String text;

  /**
   * Null is kept as given; listeners must handle it.
   */
  public TextChangeEvent(@Nullable String text) {
    this.text = text;
  }

  @Nullable
  public String getText() {
    return text;
  }
}
