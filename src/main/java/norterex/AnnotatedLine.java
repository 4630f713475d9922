package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One version of a line, shared by the revisions it stands in unchanged. Its revision is the one
 * that brought it; previous links it to the newer version that replaced it, next to the older one
 * it replaced.
 */
public final class AnnotatedLine {
  private final String content;
  /**
   * May be null until the line is attributed through setRevision.
   */
  private Revision revision;
  private Revision firstRevision;
  private Revision lastRevision;
  private AnnotatedLine previous;
  private AnnotatedLine next;
  private boolean changedInPlace;
  private boolean complete;

  AnnotatedLine(@NotNull String content, @Nullable Revision revision) {
    this.content = content;
    this.revision = revision;
  }

  /**
   * Revisions are added from the newest to the oldest.
   */
  void addedTo(@NotNull Revision revision) {
    // Revisions arrive newest first, so lastRevision is set once while firstRevision ends at the
    // oldest. Example: adding r5, r4, r3 gives last r5 and first r3.
    if (lastRevision == null) {
      lastRevision = revision;
    }
    firstRevision = revision;
  }

  @NotNull
  public String getContent() {
    return content;
  }

  @Nullable
  public Revision getRevision() {
    return revision;
  }

  public void setRevision(@Nullable Revision revision) {
    this.revision = revision;
  }

  /**
   * The oldest revision the line stands in.
   */
  @Nullable
  public Revision getFirstRevision() {
    return firstRevision;
  }

  /**
   * The newest revision the line stands in.
   */
  @Nullable
  public Revision getLastRevision() {
    return lastRevision;
  }

  @Nullable
  public AnnotatedLine getPrevious() {
    return previous;
  }

  public void setPrevious(@Nullable AnnotatedLine previous) {
    this.previous = previous;
  }

  @Nullable
  public AnnotatedLine getNext() {
    return next;
  }

  public void setNext(@Nullable AnnotatedLine next) {
    this.next = next;
  }

  public void setChangedInPlace(boolean changedInPlace) {
    this.changedInPlace = changedInPlace;
  }

  /**
   * Whether the line replaced an older one in place, so that its history goes on there.
   */
  public boolean isMatched() {
    return changedInPlace;
  }

  /**
   * No older revision changes the line from now on.
   */
  public void complete() {
    complete = true;
  }

  public boolean isComplete() {
    return complete;
  }

  @NotNull
  public LineHistoryItem getHistoryItem() {
    // A line without its own revision falls back to the oldest revision it stands in.
    return new LineHistoryItem(revision != null ? revision : firstRevision, this, content, null);
  }
}
