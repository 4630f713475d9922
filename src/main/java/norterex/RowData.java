package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rows of the branch-label ruler, one {@link RowEntry} per commit row, and the texts of its left
 * (branch tip date) and right columns.
 */
public final class RowData {
  /**
   * Takes the branch from a default merge message, e.g. "Merge branch 'feature' into main" gives
   * "feature".
   */
  private static final Pattern MERGE_BRANCH = Pattern.compile("^Merge (?:remote-tracking )?branch '([^']+)'");

  private final List<RowEntry> rows;
  private final DateFormat dateFormat;
  private final boolean leftColumnVisible;
  private final boolean rightColumnVisible;

  public RowData(@NotNull List rows, @NotNull DateFormat dateFormat) {
    this(rows, dateFormat, false, false);
  }

  public RowData(@NotNull List rows, @NotNull DateFormat dateFormat, boolean leftColumnVisible, boolean rightColumnVisible) {
    // Copied, so later changes to the caller's list do not show.
    this.rows = new ArrayList<>(rows);
    this.dateFormat = dateFormat;
    this.leftColumnVisible = leftColumnVisible;
    this.rightColumnVisible = rightColumnVisible;
  }

  /**
   * Assigns each commit row to a branch: a commit with a branch (or tag, or detached HEAD) of its own
   * starts that branch's label, a commit without one takes the label of the first child that has it as
   * first parent. A merge also names its merged (second-parent) branch; a commit where a second branch
   * forks off gets a "~" marker linked to that branch.
   */
  @NotNull
  public static RowData build(@NotNull List<LogRow> logRows, @NotNull DateFormat dateFormat) {
    // A first pass, so every own label is known before any row refers to it.
    final Map<CommitId, LabelRef> own = new HashMap<>();
    for (LogRow row : logRows) {
      final RefLink link = pickRef(row.getRefs());
      if (link != null) {
        // Detached HEAD is labeled by the formatted commit id, other refs by their name.
        own.put(row.getId(), new LabelRef(link.getState().isHead() ? CommitIds.format(row.getId()) : link.getState().getName(),
                                          row.getId(), row.getCommit().getDate(), row.getCommit().getAuthor()));
      }
    }

    // claims maps a commit to the label a child passes down; forks maps a commit to a second label
    // that also runs through it.
    final Map<CommitId, LabelRef> claims = new HashMap<>();
    final Map<CommitId, LabelRef> forks = new HashMap<>();
    final List<RowEntry> entries = new ArrayList<>();
    // Claims reach only rows after the claiming child, so rows must come children first, as a log
    // lists them.
    for (LogRow row : logRows) {
      final CommitId id = row.getId();
      LabelRef label = own.get(id);
      if (label == null) {
        // A commit with its own ref keeps it even when a child has claimed it.
        label = claims.get(id);
      }
      final List<CommitId> parents = row.getCommit().getParents();
      LabelRef merged = null;
      if (parents.size() > 1) {
        final CommitId second = parents.get(1);
        merged = own.get(second);
        if (merged == null) {
          merged = claims.get(second);
        }
        if (merged == null) {
          final Matcher matcher = MERGE_BRANCH.matcher(row.getCommit().getMessage());
          // With no known label for the second parent, the merge message names it, else its
          // formatted id; such a label has no date or author.
          merged = new LabelRef(matcher.find() ? matcher.group(1) : CommitIds.format(second), second, null, null);
        }
        // The first claim wins; a later merge of the same commit does not relabel it.
        if (!claims.containsKey(second)) {
          claims.put(second, merged);
        }
      }
      // An unlabeled commit passes nothing to its first parent.
      if (parents.size() > 0 && label != null) {
        final CommitId first = parents.get(0);
        final LabelRef previous = claims.get(first);
        if (previous == null) {
          // The first child reached passes its label to its first parent.
          claims.put(first, label);
        }
        else if (previous != label && !forks.containsKey(first)) {
          forks.put(first, label);
        }
      }
      final LabelRef fork = forks.get(id);
      // Only a row where another branch forks off gets a marker, linked to that branch's label.
      final RowMarker marker = fork != null ? new RowMarker(true, new RowMarker(false, null, fork), label) : null;
      entries.add(new RowEntry(label, merged, marker));
    }
    // The left column (branch tip dates) is shown, the right one hidden.
    return new RowData(entries, dateFormat, true, false);
  }

  /**
   * A local branch first, then a remote branch, a tag, and HEAD when detached.
   */
  @Nullable
  private static RefLink pickRef(@NotNull List<RefLink> refs) {
    RefLink best = null;
    // The lower rank wins and ties keep the first ref listed; a row whose refs all rank MAX_VALUE
    // gets no own label.
    int bestRank = Integer.MAX_VALUE;
    for (RefLink link : refs) {
      final RefState state = link.getState();
      // Excluded remote refs never count, and HEAD counts only with target NONE.
      final int rank = state.isLocal() ? 0 : state.isRemote() && !state.isExcluded() ? 1 : state.isTag() ? 2
                       : state.isHead() && RefState.NONE.equals(link.getTarget()) ? 3 : Integer.MAX_VALUE;
      if (rank < bestRank) {
        best = link;
        bestRank = rank;
      }
    }
    return best;
  }

  @NotNull
  public List<RowEntry> getRows() {
    return rows;
  }

  /**
   * The distinct labels, in row order.
   */
  @NotNull
  public Collection<LabelRef> getRefs() {
    // Keeps order of first appearance; equal labels collapse by LabelRef's equals.
    final Set<LabelRef> refs = new LinkedHashSet<>();
    for (RowEntry row : rows) {
      if (row.getRef() != null) {
        refs.add(row.getRef());
      }
    }
    return refs;
  }

  @NotNull
  public List<String> getLeftTexts() {
    return texts(true);
  }

  @NotNull
  public List<String> getRightTexts() {
    return texts(false);
  }

  public boolean isLeftColumnVisible() {
    return leftColumnVisible;
  }

  public boolean isRightColumnVisible() {
    return rightColumnVisible;
  }

  /**
   * Dates in the short date format, other values as their text, null as null.
   */
  @Nullable
  public String toText(@Nullable Object value) {
    if (value == null) {
      return null;
    }
    if (value instanceof java.util.Date) {
      return dateFormat.format((java.util.Date)value);
    }
    return String.valueOf(value);
  }

  @NotNull
  private List<String> texts(boolean left) {
    final List<String> texts = new ArrayList<>();
    // A hidden column gives an empty list.
    if (left ? !leftColumnVisible : !rightColumnVisible) {
      return texts;
    }
    for (LabelRef ref : getRefs()) {
      final String text = toText(left ? ref.getLeftValue() : ref.getRightValue());
      // Labels without a value are left out, so these texts need not line up with getRefs.
      if (text != null) {
        texts.add(text);
      }
    }
    return texts;
  }
}
