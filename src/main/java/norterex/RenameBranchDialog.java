package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text dialog for the new branch name that writes an accepted name into the item state.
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

  @Override
  protected void validate(@Nullable String newName, @NotNull String oldName) throws ValidationException {
    if(oldName == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if(newName != null && !Compare.equal(newName, oldName)) {
      this.itemState.setName(newName);
      this.itemState.setFullName(newName);
    } else {
      throw new ValidationException();
    }
  }
}
