package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.RawTextComparator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The blame of one file: its revisions, oldest first, each with its lines.
 */
public final class BlameModel {
  private final List<Revision> revisions = new ArrayList<>();
  private final Map<Revision, LineAnnotations> annotations = new HashMap<>();

  @NotNull
  public static LineSequence readLines(@NotNull InputStream stream) throws IOException {
    return LineSequences.read(stream, new byte[0]);
  }

  /**
   * The hunks in which current differs from previous.
   */
  @NotNull
  public static List<Hunk> diff(@NotNull LineSequence current, @NotNull LineSequence previous) {
    final List<Hunk> hunks = new ArrayList<>();
    // previous is side A and current is side B of each edit.
    for (Edit edit : DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM)
      .diff(RawTextComparator.DEFAULT, previous.text, current.text)) {
      // Edit ends are exclusive, and here they become the last line. Example: B 3..6 gives 3 and
      // 5. A pure deletion (begin equals end) gives an end one below its start.
      hunks.add(new Hunk(edit.getBeginB(), edit.getEndB() - 1, edit.getBeginA(), edit.getEndA() - 1));
    }
    return hunks;
  }

  /**
   * The lines of a revision older than all given so far.
   */
  @NotNull
  public LineAnnotations createAnnotations(@NotNull Revision revision) {
    final LineAnnotations lines = new LineAnnotations(revision);
    // Inserted at index 0, so revisions must be given newest first for the list to run oldest
    // first.
    revisions.add(0, revision);
    annotations.put(revision, lines);
    return lines;
  }

  @NotNull
  public List<Revision> getRevisions() {
    return revisions;
  }

  public LineAnnotations getAnnotations(@NotNull Revision revision) {
    return annotations.get(revision);
  }

  /**
   * The revision that brought the line.
   */
  @NotNull
  public Revision getRevision(@NotNull AnnotatedLine line) {
    // A line without a revision of its own is credited to its first revision, which must then be
    // set.
    return line.getRevision() != null ? line.getRevision() : Checks.notNull(line.getFirstRevision());
  }

  /**
   * The version of the line that stands in the revision, following the line's links; null where
   * the line has none there.
   */
  @Nullable
  public AnnotatedLine findLine(@NotNull AnnotatedLine line, @NotNull Revision revision) {
    final int target = revisions.indexOf(revision);
    final LineAnnotations lines = annotations.get(revision);
    AnnotatedLine found = line;
    while (found != null && lines.indexOf(found) < 0) {
      // A target at a higher index (newer) than the line's last revision follows getPrevious,
      // otherwise getNext. The loop stops at a version the target's lines contain, or at null.
      found = target > revisions.indexOf(found.getLastRevision()) ? found.getPrevious() : found.getNext();
    }
    return found;
  }

  /**
   * The index in to of the line at index line of from, or null where it has none.
   */
  @Nullable
  public Integer mapLine(int line, @NotNull Revision from, @NotNull Revision to) {
    final LineAnnotations fromLines = annotations.get(from);
    // Out-of-range indices, negatives included, give null rather than an exception.
    if (line < 0 || line >= fromLines.size()) {
      return null;
    }
    final AnnotatedLine found = findLine(fromLines.get(line), to);
    // The index within the target revision's lines, or null when the chain of links ends first.
    return found != null ? annotations.get(to).indexOf(found) : null;
  }
}
