/*
 * Builds, once at construction, a map from each ref state that tracks another ref to a target
 * holding the tracked ref's state. Refs without a tracked ref get no entry, so getTarget returns
 * null for them.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a loaded repository with their targets (tracked branches).
 */
public final class RefRepository {
  private final Map<RefState, RefTarget> targets = new HashMap<>();

  public RefRepository(@NotNull RepositoryRefs refs) {
    for (CommitEntry entry : refs.getRefs()) {
      RefLink tracked = entry.getTrackedRef();
      if (tracked != null) {
        targets.put(entry.getState(), new RefTarget(tracked.getState()));
      }
    }
  }

  @Nullable
  public RefTarget getTarget(@NotNull RefState ref) {
    return targets.get(ref);
  }
}
