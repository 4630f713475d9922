/*
 * Decides whether a commit is possible for the selected changeset and routes it by the
 * repository's pending operation. isActionable needs exactly one changeset that either has a
 * committable status kind or is a merge with merged or conflicting states. execute sends rebase
 * and cherry-pick states to a continue confirmation, or to an error while conflicts remain. A
 * merge operation goes to RebaseCommitHandler, a changeset with merge info to EmptyCommitHandler,
 * and anything else gets a status built and passed to showCommitDialog. Those handlers and
 * CommitPrecheckResult call back into this action and reuse the fields it holds.
 */
package norterex;

import com.syntevo.q.gui.HelpTopicProvider;
import java.util.Collections;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public final class CommitAction
extends SelectionAction<ChangesetSelection>
{
  /**
   * Status kinds counted as committable, untracked and ignored included; the same set feeds the
   * exclusion filters built in execute.
   */
  private static final Set committableKinds =
                         StatusKinds.of(StatusKinds.ADDED, StatusKinds.MODIFIED, StatusKinds.REMOVED, StatusKinds.RENAMED, StatusKinds.COPIED,
                         StatusKinds.UNTRACKED, StatusKinds.IGNORED);
  /**
   * Merge states that make a merge changeset committable even without any committable status kind.
   */
  private static final Set committableMergeStates =
                         MergeKinds.of(MergeKinds.MERGED, MergeKinds.CONFLICT);
  final CommitOptions         commitOptions;
  final HelpTopicProvider helpTopics;
  final ActionContext           actionContext;
  final FileTree          fileTree;
  final RepositoryContext repositoryContext;
  final ChangesetSource        changesetSource;


  public CommitAction(@NotNull ChangesetSource changesetSource,
                      @NotNull ChangesetSelection changesetSelection,
                      @NotNull HelpTopicProvider helpTopics,
                      @NotNull ActionContext actionContext,
                      @NotNull FileTree fileTree,
                      @NotNull CommitOptions commitOptions,
                      @NotNull RepositoryContext repositoryContext)
  {
    super(changesetSelection);

    this.changesetSource = changesetSource;
    this.commitOptions = commitOptions;
    this.helpTopics = helpTopics;
    this.actionContext = actionContext;
    this.fileTree = fileTree;
    this.repositoryContext = repositoryContext;

    changesetSelection.register(this);
  }


  protected boolean isActionable(@NotNull ChangesetSelection changesetSelection)
  {
    Set changesets = changesetSelection.getChangesets();

    // Zero or several selected changesets disable the action; for example, a selection of two
    // gives false.
    if (changesets.size() != 1) {
      return false;
    }

    ChangesetState state = changesetSelection.getState();
    ChangesetMergeInfo info = changesetSelection.getInfo();

    // A committable status kind is enough; only otherwise do merge states decide, and then the
    // changeset must be a merge and also have one of those states.
    if (state.hasAnyOf(committableKinds)) {
      return true;
    }

    return info.isMerge() && info.hasAnyOf(committableMergeStates);
  }


  protected void execute(@NotNull ChangesetSelection changesetSelection)
  {

    Set changesetSet = changesetSelection.getChangesets();

    // isActionable already requires exactly one changeset; this asserts it again.
    Checks.check(changesetSet.size() == 1);

    ChangesetMergeInfo changesetInfo = changesetSelection.getInfo();
    ChangesetState state = changesetSelection.getState();

    // With exactly one element, the iterator's first item is the changeset.
    Changeset changeset = (Changeset)changesetSet.iterator().next();

    EmptyFilter emptyFilter = new EmptyFilter(Collections.EMPTY_SET);
    ExclusionFilter exclusionFilter = new ExclusionFilter(committableKinds);
    Operation operation = changeset.getOperation();

    // Rebase in progress: conflicts end with an error; otherwise the user is asked to continue the
    // rebase instead of committing, and confirming runs ContinueRebaseCallback.
    if (operation == Operation.REBASE) {
      FilterContext shell = new FilterContext(actionContext.getShell());
      
      if (changeset.hasConflicts()) {
        boolean showDetails = false;
        
        MessageBoxes.showError(RebaseLabels.getTitle(), "Can't continue the rebase with local conflict.", "Please resolve the conflicts first.", showDetails, shell);
        
        return;
      }
      
      String title = RebaseLabels.getTitle();
      String instructions = "Do you want to continue the rebase?";
      String details = "The repository is in \'rebasing\' state. Instead of committing, you may continue the rebase.";
      String buttonText = "Continue";
      boolean detailedText = false;
      ConfirmDialog confirmDialog = new ConfirmDialog(title, instructions, details, buttonText, detailedText, null, shell);
      
      ContinueRebaseCallback continueRebaseCallback = new ContinueRebaseCallback(this, changeset);
      
      confirmDialog.open(continueRebaseCallback);
      
      return;
    }

    // Same flow as the rebase branch, for a cherry-pick; confirming runs
    // ContinueCherryPickCallback.
    if (operation == Operation.CHERRY_PICK) {
      FilterContext shell = new FilterContext(actionContext.getShell());
      
      if (changeset.hasConflicts()) {
        String errorMessage = "Can't continue the cherry-pick with local conflict.";
        String cause = "Please resolve the conflicts first.";
        boolean details = false;
        
        MessageBoxes.showError(CherryPickLabels.getTitle(), errorMessage, cause, details, shell);
        
        return;
      }
      
      String title = CherryPickLabels.getTitle();
      String instructions = "Do you want to continue the cherry-pick?";
      String details = "The repository is in \'cherry-picking\' state. Instead of committing, you may continue the cherry-pick.";
      String buttonText = "Continue";
      boolean detailedText = false;
      ConfirmDialog confirmDialog = new ConfirmDialog(title, instructions, details, buttonText, detailedText, null, shell);
      
      ContinueCherryPickCallback continueCherryPickCallback = new ContinueCherryPickCallback(this, changeset);
      
      confirmDialog.open(continueCherryPickCallback);
      
      return;
    }

    // Merge in progress: RebaseCommitHandler is run on the task runner for the changeset's
    // revision and passes its status to showMergeCommitDialog.
    if (operation == Operation.MERGE) {
      RevisionId revision = changeset.getRevision();

      CommitHandlerBase handler = new RebaseCommitHandler(this, exclusionFilter, emptyFilter, revision, changeset);

      actionContext.getTaskRunner().run(handler);

      return;
    }

    // Reached only when no special operation is pending; merge info, when present, supplies the
    // revision handed to EmptyCommitHandler.
    MergeInfo mergeInfo = changesetInfo.getMergeInfo();

    if (mergeInfo != null) {
      RevisionId revision = mergeInfo.getRevision(false);

      CommitHandlerBase emptyCommitHandler = new EmptyCommitHandler(this, exclusionFilter, emptyFilter, revision, changeset);

      actionContext.getTaskRunner().run(emptyCommitHandler);
    }
    else {
      // Without merge info the status is built directly from the changeset state, filtered by the
      // committable kinds.
      StatusResult statusResult = StatusResult.of(state, new ExclusionFilter(committableKinds));

      showCommitDialog(statusResult, changeset);
    }
  }


  void showCommitDialog(StatusResult status, Changeset changeset)
  {
    // An empty status ends with an info message and no task is started.
    if (status.isEmpty()) {
      MessageBoxes.showInfo("Commit", "There is nothing to commit.", "No changed files were found in your repository.", false, new FilterContext(actionContext
                                                                                                                                            .getShell()));
      return;
    }

    // Amend availability is checked in a background task whose result opens the commit dialog.
    CommitPrecheckTask precheckTask = new CommitPrecheckTask(this, actionContext.getRepositoryContext().getWorkspace(), changeset, status);

    actionContext.getTaskRunner().run(precheckTask);
  }


  void showMergeCommitDialog(Changeset changeset, StatusResult status)
  {
    CommitState state = createCommitState(changeset);
    CommitSettings commitSettings = changesetSource.getCommitSettings(changeset);
    // The merge dialog gets no initial message and a fixed reason, so amend stays disabled; its
    // merge target points at the changeset's revision.
    CommitDialog dialog = new CommitDialog(status, true, null, "not applicable while in merging state", fileTree, createMergeTarget(ChangesetRef
                                                                                                           .of(changeset
                                                                                                                 .getRevision())), helpTopics, new FilterContext(actionContext
                                                                                                                                                                   .getShell()), commitSettings, state);

    // The runnable receives the same state object the dialog edits, so it sees the message the
    // dialog stores into it on close.
    dialog.open(new CommitMergeRunnable(this, changeset, state));
  }


  SelectionValidator createMergeTarget(ChangesetRef changeset)
  {
    return new MergeTarget(this, changeset);
  }


  /**
   * Loads any saved state for the changeset; a load failure is ignored and the state is returned
   * as constructed.
   */
  CommitState createCommitState(Changeset changeset)
  {
    CommitState state = new CommitState(changeset);

    try {
      state.load();
    }
    catch (RebaseException ex) {}

    return state;
  }
}
