package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One entry of a line's history: the line as a revision brought it, or a placeholder text.
 */
public final class LineHistoryItem {
  private final Revision revision;
  private final AnnotatedLine line;
  private final String text;
  private final String details;

  /**
   * revision and line may be null, as for a placeholder entry; text is always required and details
   * may be null.
   */
  public LineHistoryItem(@Nullable Revision revision, @Nullable AnnotatedLine line, @NotNull String text, @Nullable String details) {
    this.revision = revision;
    this.line = line;
    this.text = text;
    this.details = details;
  }

  @Nullable
  public Revision getRevision() {
    return revision;
  }

  @Nullable
  public AnnotatedLine getLine() {
    return line;
  }

  @NotNull
  public String getText() {
    return text;
  }

  @Nullable
  public String getDetails() {
    return details;
  }
}
