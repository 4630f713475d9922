/*
 * Callback for the two-button remote delete dialog. Primary runs RemoveBranchesCommand, a
 * branch-store removal only; secondary runs DeleteBranchesCommand. Both go to the same job runner
 * under Delete Branch.
 */
package norterex;

import java.util.List;

final class RemoteDeleteChoice extends ChoiceCallback {

  final LocalRepository context;
  final List branches;
  final JobRunner executor;

  RemoteDeleteChoice(LocalRepository context, List branches, JobRunner executor) {
      this.context = context;
      this.branches = branches;
      this.executor = executor;
  }

  @Override
  protected void onPrimary() {
      this.execute(new RemoveBranchesCommand(context, branches));
  }

  @Override
  protected void onSecondary() {
      this.execute(new DeleteBranchesCommand(context, branches));
  }

  private void execute(RepositoryTask task) {
      executor.run(task, new JobName("Delete Branch"));
  }

}
