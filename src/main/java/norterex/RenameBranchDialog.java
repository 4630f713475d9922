package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text dialog for the new branch name; an empty name, the old one or one of another local branch is refused.
 */
final class RenameBranchDialog extends TextInputDialog {
  private final ItemState itemState;

  public RenameBranchDialog(@Nullable String oldName, ItemState itemState, String title,
      String question, @NotNull FilterContext filter) {
    super(oldName, Messages.renameLabel(), title, question, filter);
    if(filter == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else {
      this.itemState = itemState;
    }
  }

  private java.util.List localBranches() {
    final java.util.List branches = new java.util.ArrayList();
    for (RefState ref : (Iterable<RefState>) this.itemState.getCommits()) {
      if (ref.isLocal()) {
        branches.add(ref);
      }
    }
    return branches;
  }

  @Override
  protected void validate(@Nullable String newName, @NotNull String oldName) throws ValidationException {
    if(oldName == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if(newName != null && !newName.trim().isEmpty() && !Compare.equal(newName, oldName)) {
      // A name of another local branch is refused.
      ExistingBranchCheck.createCheck(localBranches(), newName).checkBranch(newName);
    } else {
      throw new ValidationException();
    }
  }
}
