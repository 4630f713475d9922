package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Switching to a remote branch: asks for the name of the local branch that will track it (the
 * remote branch's name without the remote at first); a name of an existing local branch is refused.
 */
final class SwitchBranchDialog extends TextInputDialog {
  private final List localBranches = new ArrayList();

  SwitchBranchDialog(@NotNull String remoteBranch, @NotNull ItemState owner, @NotNull FilterContext filter) {
    // The initial name is the text after the first '/'. "origin/feature/x" becomes "feature/x",
    // and a name without '/' is kept whole.
    super(remoteBranch.substring(remoteBranch.indexOf('/') + 1), "Local branch name:", "Switch Branch",
          "Switching to '" + remoteBranch + "' creates a local branch that tracks it.", filter);
    // Only local branches are collected, since a new name may only clash with those.
    for (RefState ref : (Iterable<RefState>) owner.getCommits()) {
      if (ref.isLocal()) {
        localBranches.add(ref);
      }
    }
  }

  @Override
  protected void validate(@Nullable String input, @NotNull String initial) throws ValidationException {
    // Blank input is refused. The name is checked trimmed, the same way getSwitchTarget returns
    // it.
    if (input == null || input.trim().isEmpty()) {
      throw new ValidationException();
    }
    ExistingBranchCheck.createCheck(localBranches, input.trim()).checkBranch(input.trim());
  }

  void show(@NotNull ConfirmCallback action) {
    setConfirm(action);
  }

  /**
   * The new local branch's name.
   */
  String getSwitchTarget() {
    // Null while nothing has been entered.
    return getInput() != null ? getInput().trim() : null;
  }

  /**
   * The new branch starts at the remote branch: there is nothing to fast-forward.
   */
  boolean isFastForward() {
    return false;
  }

  /**
   * The branches are read again after the switch.
   */
  boolean isRefresh() {
    return true;
  }
}
