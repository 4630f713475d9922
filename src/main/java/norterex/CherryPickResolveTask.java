package norterex;

final class CherryPickResolveTask extends TaskRunnable {

  final InProgressDialog operation;
  final RepoInfo repo;
  final OperationHost context;

  CherryPickResolveTask(final InProgressDialog dialog, final RepoInfo repoInfo, final OperationHost host) {
    super();
    operation = dialog;
    repo = repoInfo;
    context = host;
  }

  /**
   * Executes continue or abort according to the dialog choice. Any other outcome throws
   * GitRuntimeException.
   */
  protected void perform() {
    final SingleRepoOperation operation;

    if (this.operation.isContinueEnabled()) {
      operation = new CherryPickContinueOperation(LocalRepository.of(repo.getRoot()));
    } else if (this.operation.isAbortEnabled()) {
      operation = new CherryPickAbortOperation(LocalRepository.of(repo.getRoot()));
    } else {
      throw new GitRuntimeException();
    }

    context.getActionHandler().execute(operation, new JobName("Cherry-Pick"));
  }

}
