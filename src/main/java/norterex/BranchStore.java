package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The branches of a Git repository, changed through git: local branches and remote-tracking ones.
 */
public final class BranchStore {
  private final Runner git;

  BranchStore(@NotNull Runner git) {
    this.git = git;
  }

  /**
   * Deletes the branch (a local one even when not merged; a remote-tracking one only here, not on
   * its remote).
   */
  public void remove(@NotNull RefState branch, @NotNull TaskParams params) {
    if (branch.isRemote()) {
      git.runChecked("branch", "-d", "-r", branch.getName());
    }
    else {
      git.runChecked("branch", "-D", branch.getName());
    }
  }

  /**
   * Renames a local branch; a branch of the new name must not exist.
   */
  public void rename(@NotNull String oldName, @NotNull String newName, @NotNull TaskParams params) {
    git.runChecked("branch", "-m", oldName, newName);
  }
}
