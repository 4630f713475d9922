package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Lays changesets (newest first, as `hg log` lists them) out in graph lanes.
 */
public final class GraphData {

  /**
   * One row per changeset: a changeset takes the lane that waits for it (the leftmost when several
   * do), else the first free lane; below it that lane waits for its first parent, a second parent
   * gets a lane of its own unless another lane waits for it already.
   */
  @NotNull
  public List<HgLogEntry> layout(@NotNull List<RevisionInfo> revisions) {
    // Parents outside the list have no branch, so their lanes get a null branch.
    final Map<String, String> branchOf = new HashMap<>();
    for (RevisionInfo revision : revisions) {
      branchOf.put(revision.getChangeset(), revision.getBranch());
    }
    final List<HgLogEntry> rows = new ArrayList<>();
    final List<String> lanes = new ArrayList<>();
    for (RevisionInfo revision : revisions) {
      final String node = revision.getChangeset();
      // The lanes as they stood above this row.
      final List<String> above = new ArrayList<>(lanes);
      int lane = lanes.indexOf(node);
      if (lane < 0) {
        lane = lanes.indexOf(null);
        if (lane < 0) {
          lane = lanes.size();
          lanes.add(null);
          // A new lane is added to above too, so above and below line up index for index.
          above.add(null);
        }
      }
      // other lanes that waited for this changeset end here
      for (int i = 0; i < lanes.size(); i++) {
        if (i != lane && node.equals(lanes.get(i))) {
          lanes.set(i, null);
        }
      }
      final List<String> parents = revision.getParents();
      // A root changeset frees its lane.
      lanes.set(lane, parents.isEmpty() ? null : parents.get(0));
      for (int p = 1; p < parents.size(); p++) {
        final String parent = parents.get(p);
        // A parent some lane already waits for joins that lane instead.
        if (!lanes.contains(parent)) {
          final int free = lanes.indexOf(null);
          if (free >= 0) {
            lanes.set(free, parent);
          }
          else {
            lanes.add(parent);
          }
        }
      }
      // Trailing free lanes are dropped, inner ones stay for reuse. A merge M of A and B in no
      // lanes gives [A, B]; B's row then takes lane 1.
      while (!lanes.isEmpty() && lanes.get(lanes.size() - 1) == null) {
        lanes.remove(lanes.size() - 1);
      }
      final List<String> branches = new ArrayList<>();
      for (String waiting : lanes) {
        branches.add(waiting == null ? null : branchOf.get(waiting));
      }
      rows.add(new HgLogEntry(revision, lane, above, new ArrayList<>(lanes), branches));
    }
    return rows;
  }
}
