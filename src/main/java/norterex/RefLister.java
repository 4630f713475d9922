package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs and remotes of a Git repository.
 */
public final class RefLister {
  private RefLister() {
  }

  /**
   * Sets the branch's upstream, or with null removes it (git branch --unset-upstream).
   */
  public static void resetTracking(@NotNull RefState branch, @Nullable RefState upstream, @NotNull TaskParams params,
                                   @NotNull ScopedHandle handle) {
    if (upstream == null) {
      handle.getRunner().runChecked("branch", "--unset-upstream", branch.getName());
    }
    else {
      handle.getRunner().runChecked("branch", "--set-upstream-to=" + upstream.getName(), branch.getName());
    }
  }
}
