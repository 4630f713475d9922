package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads a commit id written to a file.
 */
final class SelectionParser {
  private SelectionParser() {
  }

  /**
   * @throws RebaseException if the text is no commit id
   */
  @NotNull
  static SelectionModel parse(String text) {
    // Accepts 40 or 64 lowercase hex digits (SHA-1 or SHA-256 ids), surrounding whitespace
    // ignored; uppercase is rejected.
    if (text == null || !text.trim().matches("[0-9a-f]{40}([0-9a-f]{24})?")) {
      throw new RebaseException("Not a commit id: " + text);
    }
    return SelectionModel.of(new CommitId(text.trim()));
  }
}
