package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of the Hg log: a changeset and its graph lanes. {@code lanesAbove} are the changesets the
 * lanes wait for at the row's top edge, {@code lanesBelow} at its bottom edge (null = free lane).
 */
public final class HgLogEntry implements LogItem {

  private final RevisionInfo revision;
  /**
   * Index into lanesAbove and lanesBelow.
   */
  private final int lane;
  private final List<String> lanesAbove;
  private final List<String> lanesBelow;
  private final List<String> laneBranches;

  HgLogEntry(@NotNull RevisionInfo revision, int lane, @NotNull List<String> lanesAbove, @NotNull List<String> lanesBelow,
             @NotNull List<String> laneBranches) {
    this.revision = revision;
    this.lane = lane;
    // The lists are kept as given, not copied.
    this.lanesAbove = lanesAbove;
    this.lanesBelow = lanesBelow;
    this.laneBranches = laneBranches;
  }

  @Nullable
  public RevisionInfo getRevision() {
    return revision;
  }

  @Override
  public String getName() {
    // The row's name is its changeset.
    return revision.getChangeset();
  }

  /** The lane of the changeset's dot. */
  public int getLane() {
    return lane;
  }

  @NotNull
  public List<String> getLanesAbove() {
    return lanesAbove;
  }

  @NotNull
  public List<String> getLanesBelow() {
    return lanesBelow;
  }

  /** For each lane below the row, the branch whose changeset it leads to (for colouring), or null. */
  @NotNull
  public List<String> getLaneBranches() {
    return laneBranches;
  }

  @Override
  public String toString() {
    return revision.toString();
  }
}
