package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Asks which states of a file changed in the index and the working tree to compare.
 */
final class CompareModeDialog {
  /**
   * Must match the order of the choice labels passed below, index for index.
   */
  private static final CompareMode[] MODES = {CompareMode.INDEX_VS_WORKING_TREE, CompareMode.HEAD_VS_WORKING_TREE, CompareMode.HEAD_VS_INDEX};
  private final String fileName;
  private final FilterContext context;
  private CompareMode selectedMode;

  CompareModeDialog(@NotNull String fileName, @NotNull FilterContext context) {
    this.fileName = fileName;
    this.context = context;
  }

  /**
   * Does not block; the handler runs once a mode is chosen.
   */
  void open(@NotNull ConfirmHandler handler) {
    // Index 0 is preselected, which is index versus working tree.
    ChoiceDialog.create(CompareMessages.compareTitle(), CompareMessages.modifiedInBothStates(fileName), CompareMessages.selectFileStates(),
                        new String[]{CompareMessages.indexVsWorkingTree(), CompareMessages.headVsWorkingTree(), CompareMessages.headVsIndex()}, 0, context)
      .setListener(index -> {
        // A negative index leaves the mode unchanged, and the handler is not called.
        if (index >= 0) {
          selectedMode = MODES[index];
          handler.onConfirm();
        }
      });
  }

  /**
   * Null until a mode is chosen.
   */
  CompareMode getSelectedMode() {
    return selectedMode;
  }
}
