package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The plan of a rewrite: the commits it changes (the commits above them up to HEAD are replayed
 * too) and what its picking step starts from.
 */
final class ControlFileSettings {
  private final Set<SelectionModel> commits;
  private final boolean linear;
  private final SelectionModel onto;

  /**
   * @param linear whether merge commits in the replayed range are refused
   */
  ControlFileSettings(@NotNull Set<SelectionModel> commits, boolean linear) {
    this.commits = commits;
    this.linear = linear;
    // A plan built from scratch has no onto point; only the other constructor sets one.
    this.onto = null;
  }

  /**
   * @param onto the commit the picking step places the changed commit at, or null
   */
  ControlFileSettings(@NotNull ControlFileSettings plan, @Nullable SelectionModel onto) {
    this.commits = plan.commits;
    this.linear = plan.linear;
    this.onto = onto;
  }

  @NotNull
  Set<SelectionModel> getCommits() {
    return commits;
  }

  boolean isLinear() {
    return linear;
  }

  @Nullable
  SelectionModel getOnto() {
    return onto;
  }
}
