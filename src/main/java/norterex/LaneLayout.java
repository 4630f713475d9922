package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Assigns graph lanes to commits given newest first (each commit after all its children). Lanes keep their column while
 * they are open; a free column is reused by the next new lane.
 */
final class LaneLayout {
  private final List<CommitId> lanes = new ArrayList<>();
  private final List<Integer> colours = new ArrayList<>();
  private int nextColour;

  /**
   * Lays out the next commit.
   *
   * @param lines receives the row's lines {x1, y1, x2, y2, colour}
   * @return {lane of the commit, lane count of the row}
   */
  int[] next(@NotNull CommitId id, @NotNull List<CommitId> parents, @NotNull List<int[]> lines) {
    // A commit finds its lane when a child already reserved it as a parent; otherwise it opens a
    // new lane with a new colour.
    int lane = lanes.indexOf(id);
    final boolean fresh = lane < 0;
    if (fresh) {
      lane = freeLane();
      lanes.set(lane, id);
      colours.set(lane, nextColour++);
    }
    int colour = colours.get(lane);
    // upper half: lanes coming in from above
    for (int i = 0; i < lanes.size(); i++) {
      CommitId target = lanes.get(i);
      if (target == null) {
        continue;
      }
      if (target.equals(id)) {
        // A freshly opened lane has nothing above it, so it gets no incoming line.
        if (i != lane || !fresh) {
          lines.add(new int[]{i, 0, lane, 1, colours.get(i)});
        }
        if (i != lane) {
          // Other lanes that waited for this commit end here, and their columns become free.
          lanes.set(i, null);
        }
      }
      else {
        // Lanes waiting for other commits pass straight through, from the top (y 0) to the bottom
        // (y 2) of the row.
        lines.add(new int[]{i, 0, i, 2, colours.get(i)});
      }
    }
    // lower half: lanes going on to the parents
    lanes.set(lane, parents.isEmpty() ? null : parents.get(0));
    // The first parent continues in the commit's own lane and colour.
    if (!parents.isEmpty()) {
      lines.add(new int[]{lane, 1, lane, 2, colour});
    }
    for (int p = 1; p < parents.size(); p++) {
      CommitId parent = parents.get(p);
      // Each further parent joins the lane already waiting for it, or opens one. Example: B in
      // lane 0 with parents C, D and no lane for D adds lane 1 and the line {0, 1, 1, 2, colour of
      // lane 1}.
      int target = lanes.indexOf(parent);
      if (target < 0) {
        target = freeLane();
        lanes.set(target, parent);
        colours.set(target, nextColour++);
      }
      lines.add(new int[]{lane, 1, target, 2, colours.get(target)});
    }
    int count = lanes.size();
    while (count > 0 && lanes.get(count - 1) == null) {
      count--;
    }
    // The width also counts lanes that closed in this row, which count leaves out once they are
    // trailing empties.
    int width = Math.max(count, lane + 1);
    for (int[] line : lines) {
      width = Math.max(width, Math.max(line[0], line[2]) + 1);
    }
    return new int[]{lane, width};
  }

  private int freeLane() {
    for (int i = 0; i < lanes.size(); i++) {
      if (lanes.get(i) == null) {
        return i;
      }
    }
    lanes.add(null);
    // Placeholder colour; both callers set the real one right after.
    colours.add(0);
    return lanes.size() - 1;
  }
}
