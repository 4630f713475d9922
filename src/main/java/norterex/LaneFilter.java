package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The lanes that relate the commits of a log list: the parent links between listed commits. Links to commits that are
 * not listed (not loaded yet, or left out by the filter) are left out.
 */
public final class LaneFilter {
  private final LogTableView view;

  public LaneFilter(@NotNull LogTableView view) {
    this.view = view;
  }

  /**
   * @return for each listed commit, its listed parents
   */
  @NotNull
  Map<CommitId, List<CommitId>> getParentLinks() {
    // Each visible item must be a LogRow; anything else fails the cast.
    List rows = view.getVisibleItems();
    Set<CommitId> listed = new HashSet<>();
    for (Object row : rows) {
      listed.add(((LogRow)row).getId());
    }
    Map<CommitId, List<CommitId>> links = new HashMap<>();
    for (Object item : rows) {
      LogRow row = (LogRow)item;
      List<CommitId> parents = new ArrayList<>();
      // Parents outside the list are dropped, so a commit whose parents are all unlisted maps to
      // an empty list.
      for (CommitId parent : row.getCommit().getParents()) {
        if (listed.contains(parent)) {
          parents.add(parent);
        }
      }
      // If an id repeats, the later row's parents replace the earlier ones.
      links.put(row.getId(), parents);
    }
    return links;
  }
}
