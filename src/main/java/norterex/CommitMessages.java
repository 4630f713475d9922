package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Fills commit messages from templates.
 */
public final class CommitMessages {
  private CommitMessages() {
  }

  /**
   * The text with each "${author}" replaced by the author's name.
   */
  @NotNull
  public static String applyTemplate(@NotNull CommitAuthor author, @NotNull String text) {
    // Every occurrence is replaced. With no author name, the text is returned unchanged.
    return author.getName() == null ? text : text.replace("${author}", author.getName());
  }
}
