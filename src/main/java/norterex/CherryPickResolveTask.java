/*
 * Runs the user's choice from the in-progress dialog: it builds a continue or abort operation for
 * the repository's root and executes it through the host's action handler under the "Cherry-Pick"
 * job name.
 */
package norterex;

final class CherryPickResolveTask extends TaskRunnable {

  final InProgressDialog dialog;
  final RepoInfo repo;
  final OperationHost host;

  CherryPickResolveTask(final InProgressDialog dialog, final RepoInfo repoInfo, final OperationHost host) {
    super();
    this.dialog = dialog;
    repo = repoInfo;
    this.host = host;
  }

  protected void perform() {
    final SingleRepoOperation operation;

    // Continue is tested before abort; if neither was chosen, a GitRuntimeException is thrown and
    // nothing is executed.
    if (dialog.isContinueChosen()) {
      operation = new CherryPickContinueOperation(LocalRepository.of(repo.getRoot()));
    } else if (dialog.isAbortChosen()) {
      operation = new CherryPickAbortOperation(LocalRepository.of(repo.getRoot()));
    } else {
      throw new GitRuntimeException();
    }

    host.getActionHandler().execute(operation, new JobName("Cherry-Pick"));
  }

}
