/*
 * Static merge helpers. findMergeTarget picks a ref from a commit's heads, and confirmMerge gates
 * a merge runnable behind a warning. scheduleMerge runs a MergeOperation job, which calls
 * canFastForward in the background and then prompts, and scheduleMergeTo runs the final MergeJob.
 * isMergeable and mergeSelected work on the first branch of a repository selection.
 */
package norterex;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public class MergeActions {
  public static @NotNull Revision findMergeTarget(@NotNull CommitListItem commit) {
    HeadRef localBranch = null;
    HeadRef remoteBranch = null;

    // Walks all refs on the commit, and each later local branch replaces an earlier one, so the
    // last local branch seen wins.
    for (Iterator it = commit.getRefs().iterator(); it.hasNext(); ) {
      HeadRef head = (HeadRef) it.next();
      if (head.isRemote()) {
        // a remote ".../master" branch, once found, is preferred over other remote branches
        if (remoteBranch == null || !remoteBranch.getName().endsWith("/master")) {
          remoteBranch = head;
        }
      }
      else if (head.isLocalBranch()) {
        localBranch = head;
      }
    }

    // Remote refs beat local ones. Example: refs origin/feature, origin/master and main yield
    // origin/master; main alone yields main; with no branch refs the commit id is used.
    if (remoteBranch != null) {
      return remoteBranch.getRef();
    }
    if (localBranch != null) {
      return localBranch.getRef();
    }
    return new CommitTarget(commit.getObjectId());
  }

  /**
   * Runs merge immediately unless the preferences exist and are not fully functional. In that
   * case it runs only after the user confirms.
   */
  public static void confirmMerge(@NotNull String action, MergePreferences preferences, @NotNull FilterContext filterContext, Runnable merge) {
    // Null preferences count as fully functional, so the merge runs at once without a dialog.
    if (preferences != null && !preferences.isFullyFunctional()) {
      String question = "Merging and cherry-picking is not fully functional.";
      String message = "The repository has been cloned without support for all properties what may result in lossy merges (property changes might be missed). Please re-clone the repository to have the Merge functionality working properly.\n\nDo you want to proceed with the " + action + " anyway?";
      new ConfirmDialog("SVN repository", question, message, action, true, null, filterContext).setConfirmation(new RunAfterConfirm(merge));
    }
    else {
      merge.run();
    }

  }

  /**
   * Whether merging commit into the current selection of the opened repository can be a
   * fast-forward. The handle is always closed, even when the worker throws.
   */
  public static boolean canFastForward(SelectionModel commit, LocalRepository repository, TaskContext taskContext, @NotNull CancelCheck cancelCheck) throws RebaseException {
    ScopedHandle opened = taskContext.open(repository);
    try {
      SelectionModel headCommit = opened.getHead();

      // The worker gets the given commit as source and the opened repository's head as target, and
      // its boolean result is returned unchanged.
      MergeWorker worker = new MergeWorker(opened.getRepository());
      worker.setSource(commit);
      worker.setTarget(headCommit);
      return worker.run(cancelCheck);
    }
    finally {
      opened.release();
    }
  }

  public static void scheduleMerge(SelectionModel commit, Revision target, LocalRepository repository, JobRunner jobRunner, TaskContext taskContext) {
    // A CommitTarget is described by its formatted commit id and any other revision by its quoted
    // branch name. The merge options prompt later shows this text.
    String description = target instanceof CommitTarget
      ? "commit " + CommitIds.format(new CommitId(((CommitTarget) target).getId()))
      : "branch '" + target.name() + "'";
    // The same jobRunner is stored in MergeOperation, so the later prompt schedules the final
    // merge on it.
    jobRunner.run(new MergeOperation(commit, repository, taskContext, description, target, jobRunner), new JobName("Merge"));
  }

  public static void scheduleMergeTo(@NotNull Revision target, boolean fastForward, boolean mergeCommit, LocalRepository repository, JobRunner jobRunner) {
    jobRunner.run(new MergeJob(repository, target, fastForward, mergeCommit), new JobName("Merge"));
  }

  public static boolean isMergeable(RepositorySelection selection) {
    CommitEntry branchInfo = selection.firstBranch();
    // Mergeable when a first branch exists and either has no target link or its target link
    // resolves to a commit.
    return branchInfo != null && (branchInfo.getTargetLink() == null || branchInfo.getTargetLink().getCommit() != null);
  }

  public static void mergeSelected(RepositorySelection selection, TaskContext taskContext, JobRunner jobRunner) {
    CommitEntry branchInfo = selection.requireFirstBranch();
    SelectionModel commit;
    RefState ref;
    // A branch with a target link merges that link's commit and state; otherwise the branch's own
    // link commit and state are used.
    if (branchInfo.getTargetLink() != null) {
      RefLink refLink = Checks.notNull(branchInfo.getTargetLink());
      commit = SelectionModel.of(refLink.getCommit().getCommitId());
      ref = refLink.getState();
    }
    else {
      commit = SelectionModel.of(branchInfo.getLink().getCommit().getCommitId());
      ref = branchInfo.getState();
    }

    // The selection's root is the repository the merge job runs against.
    MergeActions.scheduleMerge(commit, ref, selection.requireRoot(), jobRunner, taskContext);
  }
}
