/*
 * Result of the background merge check. On completion it shows a choice dialog whose options
 * depend on whether fast-forward is possible. It attaches a MergeChoiceHandler that is told which
 * index means a merge commit.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class MergeOptionsPrompt implements TaskResult {
  final MergeOperation operation;
  final boolean fastForward;

  MergeOptionsPrompt(MergeOperation operation, boolean fastForward) {
    this.operation = operation;
    this.fastForward = fastForward;
  }

  public void complete(@NotNull FilterContext filter) {
    String title = MergeTexts.getTitle();
    String question = MergeTexts.quote(operation.description);
    String message;
    String[] options;
    int mergeCommitOption;
    if (fastForward) {
      message = "Fast-forward merge means to just move the current branch (HEAD) forward to the selected commit. As an alternative you can create a merge commit or merge to the working tree. In the latter case you can review the changes and later create a merge or normal (squash) commit later.";
      options = new String[]{
        MergeTexts.getFastForwardOption(),
        MergeTexts.getMergeOption(),
        MergeTexts.getSquashOption()};
      // Indices are 0 fast-forward, 1 merge commit and 2 squash, and the handler treats any index
      // below 1 as fast-forward.
      mergeCommitOption = 1;
    }
    else {
      message = "If there is no conflict, Git can automatically create a merge commit. Alternatively, you can opt to merge just into the working tree and create the merge or normal (squash) commit later.";
      options = new String[]{
        MergeTexts.getMergeOption(),
        MergeTexts.getSquashOption()};
      // Without fast-forward, index 0 is the merge commit and 1 is squash, so no choice falls
      // below the merge index.
      mergeCommitOption = 0;
    }
    // Option 0 is preselected, which is fast-forward when available and a merge commit otherwise.
    ChoiceDialog.create(title, question, message, options, 0, filter).setListener(new MergeChoiceHandler(this, mergeCommitOption));
  }
}
