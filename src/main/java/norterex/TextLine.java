/*
 * Immutable holder of one line's text, fixed when the line is made.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class TextLine {
  private final String content;

  public TextLine(@NotNull String content) {
    this.content = content;
  }

  @NotNull
  public String getContent() {
    return content;
  }
}
