/*
 * Computes up front, for each selected commit, the set of commits reached by breadth-first walks
 * over the filter's parent links and, when asked, over the reversed child links. matches is then a
 * plain set lookup.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Tells which commits are related to each of some selected commits along the lanes of a {@link LaneFilter}: the
 * selected commit itself, its ancestors and (optionally) its descendants.
 */
final class GroupFilter {
  private final Map<CommitId, Set<CommitId>> related;

  private GroupFilter(Map<CommitId, Set<CommitId>> related) {
    this.related = related;
  }

  @NotNull
  static GroupFilter create(@NotNull Set<CommitId> commits, @NotNull LaneFilter filter, boolean withDescendants) {
    Map<CommitId, List<CommitId>> parents = filter.getParentLinks();
    Map<CommitId, List<CommitId>> children = new HashMap<>();
    // Without descendants the children map stays empty, so the second walk adds only the commit
    // itself.
    if (withDescendants) {
      for (Map.Entry<CommitId, List<CommitId>> entry : parents.entrySet()) {
        for (CommitId parent : entry.getValue()) {
          children.computeIfAbsent(parent, key -> new ArrayList<>()).add(entry.getKey());
        }
      }
    }
    Map<CommitId, Set<CommitId>> related = new HashMap<>();
    for (CommitId commit : commits) {
      // reach always includes its start, so a selected commit matches itself.
      Set<CommitId> group = reach(commit, parents);
      group.addAll(reach(commit, children));
      related.put(commit, group);
    }
    return new GroupFilter(related);
  }

  /**
   * @return whether other is related to the selected commit
   */
  boolean matches(@NotNull CommitId commit, @NotNull CommitId other) {
    // A commit that was not selected matches nothing.
    Set<CommitId> group = related.get(commit);
    return group != null && group.contains(other);
  }

  private static Set<CommitId> reach(CommitId start, Map<CommitId, List<CommitId>> links) {
    Set<CommitId> reached = new HashSet<>();
    Deque<CommitId> queue = new ArrayDeque<>();
    reached.add(start);
    queue.add(start);
    while (!queue.isEmpty()) {
      for (CommitId next : links.getOrDefault(queue.poll(), Collections.emptyList())) {
        // add returns false for a commit already reached, so commits met by several paths, such as
        // after a merge, are queued only once and cycles end.
        if (reached.add(next)) {
          queue.add(next);
        }
      }
    }
    return reached;
  }
}
