/*
 * Performs one rebase step. It logs the request, optionally records the onto target in the
 * repository's RebaseOntoState, then starts Rebaser on one of three paths. If branch is HEAD, the
 * resolved HEAD ref is rebased onto onto. If only onto is HEAD, branch is rebased onto the
 * resolved HEAD. Otherwise branch, upstream and onto go to Rebaser as given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Rebases a commit range, choosing between HEAD-relative paths and a general rebase of the
 * branch onto the onto ref.
 */
public final class RebaseOperation extends RebaseStep {
  private final Revision            onto;
  /**
   * When true, the onto ref is written to RebaseOntoState and that state's active flag is cleared
   * before Rebaser starts.
   */
  private final boolean             updateRefs;
  private final Revision            branch;
  private final SelectionModel upstream;

  public RebaseOperation(
      @NotNull LocalRepository repo,
      @NotNull Revision onto,
      boolean updateRefs,
      @NotNull Revision branch,
      SelectionModel upstream)
  {
    super(repo);
    this.updateRefs = updateRefs;
    this.branch = branch;
    this.upstream = upstream;
    this.onto = onto;
  }

  /**
   * The true result is the same on every path; a failed rebase can only leave as a
   * RebaseException.
   */
  @Override
  protected boolean rebase(CommitInfo commit, ScopedHandle handle, TaskParams params, ProgressMonitor progress)
      throws RebaseException
  {
    CommandLog.info(
        "Rebase " + commit + " (" + branch + "," + upstream + ") to " + onto
    );

    // Only an onto that is a RefState can be stored here; both HEAD paths below overwrite it, with
    // null or with the resolved HEAD.
    if (updateRefs && onto instanceof RefState) {
      RebaseOntoState ontoState = RebaseOntoState.of(
          handle.getRepo(), handle.getRootOptions().getOptions()
      );
      ontoState.setOnto((RefState)onto);
      ontoState.setActive(false);
    }

    // A branch of HEAD is checked first, so it wins when both branch and onto are HEAD.
    if (branch.equals(RefState.HEAD)) {
      // For example, with branch HEAD and onto HEAD this path runs, and the resolved HEAD is
      // rebased onto HEAD.
      rebaseHead(handle, params, progress);
    } else if (onto.equals(RefState.HEAD)) {
      rebaseOntoHead(handle, params, progress);
    } else {
      // Neither side is HEAD, so no ref is resolved and the stored onto from above stays as
      // recorded.
      Rebaser.start(branch, upstream, onto, true, params.getMessenger(), handle, progress, CancelCheck.NONE);
    }
    return true;
  }

  private void rebaseHead(ScopedHandle handle, TaskParams params, ProgressMonitor progress)
      throws RebaseException
  {
    // HEAD is resolved so that Rebaser receives the concrete ref, not the symbolic HEAD, as the
    // branch to move.
    RefState head = handle.getRefs().resolve(RefState.HEAD).get();

    if (updateRefs) {
      RebaseOntoState ontoState = RebaseOntoState.of(
          handle.getRepo(), handle.getRootOptions().getOptions()
      );
      // When HEAD itself is rebased, no onto ref is kept, which clears any value stored by rebase.
      ontoState.setOnto(null);
      ontoState.setActive(false);
    }

    Rebaser.start(
        head, upstream, onto, true, params.getMessenger(), handle, progress, CancelCheck.NONE
    );
  }

  private void rebaseOntoHead(ScopedHandle handle, TaskParams params, ProgressMonitor progress)
      throws RebaseException
  {
    RefState head = handle.getRefs().resolve(RefState.HEAD).get();

    if (updateRefs) {
      RebaseOntoState ontoState = RebaseOntoState.of(
          handle.getRepo(), handle.getRootOptions().getOptions()
      );
      // Stores the resolved HEAD, the ref actually used as the new base.
      ontoState.setOnto(head);
      ontoState.setActive(false);
    }

    Rebaser.start(
        branch, upstream, head, true, params.getMessenger(), handle, progress, CancelCheck.NONE
    );
  }
}
