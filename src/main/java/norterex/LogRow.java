package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One commit row of the Git log: the commit, its refs, its lane and the graph lines drawn in its row.
 * A line is {x1, y1, x2, y2, colourLane}: x in lanes, y 0 = top, 1 = middle (the commit dot), 2 = bottom of the row.
 */
public final class LogRow implements LogItem {
  private final int index;
  private final CommitInfo commit;
  private final SelectionModel key;
  private final int lane;
  private final List<int[]> lines;
  private final int laneCount;
  private final List<RefLink> refs;
  private final List<HeadRef> heads;
  private final boolean head;
  private final ListItemSource item;

  LogRow(int index, @NotNull CommitInfo commit, int lane, @NotNull List<int[]> lines, int laneCount, @NotNull List<RefLink> refs,
         @NotNull List<HeadRef> heads, boolean head) {
    this.index = index;
    this.commit = commit;
    // The selection key comes from the commit id, not from the row index.
    this.key = SelectionModel.of(commit.getCommitId());
    this.lane = lane;
    // lines is kept as given, while refs and heads are copied. A later change to the passed lines
    // list shows in this row.
    this.lines = lines;
    this.laneCount = laneCount;
    this.refs = Collections.unmodifiableList(new ArrayList<>(refs));
    this.heads = Collections.unmodifiableList(new ArrayList<>(heads));
    this.head = head;
    // Built once, so getItem returns the same objects for the row's life. The child is the same
    // commit with no children.
    this.item = new ListItemSource(commit, Collections.singletonList(new ListItemSource(commit, Collections.emptyList())));
  }

  public int getIndex() {
    return index;
  }

  /**
   * @return the load sequence: rows loaded later have higher numbers
   */
  public int getSequence() {
    // The sequence equals the row index, e.g. row 5 has sequence 5.
    return index;
  }

  @NotNull
  public CommitInfo getCommit() {
    return commit;
  }

  @NotNull
  public CommitId getId() {
    return commit.getCommitId();
  }

  @Override
  @NotNull
  public Object getKey() {
    return key;
  }

  @Override
  public String getName() {
    return CommitIds.format(commit.getCommitId());
  }

  public int getLane() {
    return lane;
  }

  public int getLaneCount() {
    return laneCount;
  }

  @NotNull
  public List<int[]> getLines() {
    return lines;
  }

  @NotNull
  public List<RefLink> getRefs() {
    return refs;
  }

  @NotNull
  public List<HeadRef> getHeads() {
    return heads;
  }

  public boolean isHead() {
    return head;
  }

  /**
   * @return the row item for colouring: its item is the commit, its one child the lane item of the commit (the dot);
   * the same objects for the row's life
   */
  @NotNull
  public ListItemSource getItem() {
    return item;
  }

  public boolean hasRef(@Nullable String name) {
    if (name == null) {
      return false;
    }
    for (RefLink ref : refs) {
      RefState state = ref.getState();
      // Matches either the full or the short name, e.g. "refs/heads/main" or "main".
      if (name.equals(state.getFullName()) || name.equals(state.getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return the first line of the message
   */
  @NotNull
  public String getSubject() {
    // Trimmed first, so leading blank lines don't give an empty subject. "\n Fix bug \nmore" gives
    // "Fix bug". The second trim drops a "\r" before the "\n".
    String message = commit.getMessage().trim();
    int end = message.indexOf('\n');
    return end < 0 ? message : message.substring(0, end).trim();
  }

  @Override
  public String toString() {
    return getName() + " " + getSubject();
  }
}
