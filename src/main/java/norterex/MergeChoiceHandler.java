package norterex;

/**
 * Maps a chosen option to the fast-forward and merge-commit flags by comparing it with the
 * merge-commit index.
 */
class MergeChoiceHandler implements DialogResult {
  final int fastForwardIndex;
  final MergeOptionsPrompt prompt;

  MergeChoiceHandler(MergeOptionsPrompt prompt, int fastForwardIndex) {
    this.prompt = prompt;
    this.fastForwardIndex = fastForwardIndex;
  }

  public void onResult(int chosenIndex) {
    // A negative index means the dialog was dismissed, and nothing is scheduled.
    if (chosenIndex < 0) {
      return;
    }
    // Example with fast-forward offered (index 1): 0 means fast-forward, 1 means merge commit, 2
    // means neither. Without it (index 0): 0 means merge commit, 1 means neither.
    boolean fastForward = chosenIndex < fastForwardIndex;
    boolean mergeCommit = chosenIndex == fastForwardIndex;
    MergeActions.scheduleMergeTo(prompt.operation.ref, fastForward, mergeCommit, prompt.operation.context, prompt.operation.callback);
  }
}
