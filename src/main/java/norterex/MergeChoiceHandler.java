/*
 * Dialog listener that turns the chosen option index into fast-forward and merge-commit flags. It
 * then schedules MergeJob with the target, repository and job runner of the prompt's operation.
 */
package norterex;

class MergeChoiceHandler implements DialogResult {
  final int mergeCommitIndex;
  final MergeOptionsPrompt prompt;

  MergeChoiceHandler(MergeOptionsPrompt prompt, int mergeCommitIndex) {
    this.prompt = prompt;
    this.mergeCommitIndex = mergeCommitIndex;
  }

  public void onResult(int chosenIndex) {
    if (chosenIndex < 0) {
      return;
    }
    // Example with merge index 1: choice 0 is fast-forward, 1 is a merge commit and 2 is neither.
    // A negative choice cancels above.
    boolean fastForward = chosenIndex < mergeCommitIndex;
    boolean mergeCommit = chosenIndex == mergeCommitIndex;
    MergeActions.scheduleMergeTo(prompt.operation.target, fastForward, mergeCommit, prompt.operation.repository, prompt.operation.jobRunner);
  }
}
