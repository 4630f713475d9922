package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lines of one revision of the file.
 */
public final class LineAnnotations {
  private final Revision revision;
  private final List<AnnotatedLine> lines = new ArrayList<>();

  LineAnnotations(@NotNull Revision revision) {
    this.revision = revision;
  }

  /**
   * Maps index, a line of start to end, onto the same share of otherStart to otherEnd; where that
   * range is empty, onto the line before it (the first line at the start).
   */
  public static int mapIndex(int start, int end, int index, int otherStart, int otherEnd) {
    // An empty target range (otherEnd below otherStart) maps to otherEnd, the line before it, but
    // never below 0.
    if (otherEnd < otherStart) {
      return Math.max(0, otherEnd);
    }
    final int mapped = otherStart + (int)((long)(index - start) * (otherEnd - otherStart + 1) / Math.max(1, end - start + 1));
    // An index past end would land beyond the target range, so the result is clamped to otherEnd.
    return Math.min(mapped, otherEnd);
  }

  @NotNull
  public Revision getRevision() {
    return revision;
  }

  @NotNull
  public AnnotatedLine addLine(@NotNull String content, @Nullable Revision lineRevision) {
    final AnnotatedLine line = new AnnotatedLine(content, lineRevision);
    add(line);
    return line;
  }

  public void add(@NotNull AnnotatedLine line) {
    lines.add(line);
    line.addedTo(revision);
  }

  @NotNull
  public AnnotatedLine get(int index) {
    return lines.get(index);
  }

  public int size() {
    return lines.size();
  }

  public int indexOf(@NotNull AnnotatedLine line) {
    return lines.indexOf(line);
  }
}
