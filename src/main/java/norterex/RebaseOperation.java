package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Rebases a commit range, choosing between HEAD-relative paths and a general rebase from the
 * upstream and onto refs.
 */
public final class RebaseOperation extends RebaseStep {
  private final Revision            onto;
  private final boolean             updateRefs;
  private final Revision            upstream;
  private final SelectionModel upstreamRef;

  public RebaseOperation(
      @NotNull LocalRepository repo,
      @NotNull Revision onto,
      boolean updateRefs,
      @NotNull Revision upstream,
      SelectionModel upstreamRef)
  {
    super(repo);
    this.updateRefs = updateRefs;
    this.upstream = upstream;
    this.upstreamRef = upstreamRef;
    this.onto = onto;
  }

  @Override
  protected boolean rebase(CommitInfo commit, ScopedHandle handle, TaskParams params, ProgressMonitor progress)
      throws RebaseException
  {
    Log2.info(
        "Rebase " + commit + " (" + upstream + "," + upstreamRef + ") to " + onto
    );

    // Only a concrete RefState can be recorded as the onto target, and it is recorded inactive
    // before the rebase starts.
    if (updateRefs && onto instanceof RefState) {
      RebaseOntoState conflictState = RebaseOntoState.of(
          handle.getRepo(), handle.getOptionsHolder().getOptions()
      );
      conflictState.setOnto((RefState)onto);
      conflictState.setActive(false);
    }

    // An upstream of HEAD is checked first, so it wins when both upstream and onto are HEAD.
    if (upstream.equals(RefState.HEAD)) {
      rebaseOntoHead(handle, params, progress);
    } else if (onto.equals(RefState.HEAD)) {
      rebaseFromHead(handle, params, progress);
    } else {
      Rebaser.start(upstream, upstreamRef, onto, true, params.getGitOptions(), handle, progress, CancelCheck.NONE);
    }
    // Always reports success; failures surface only as RebaseException.
    return true;
  }

  /**
   * HEAD is resolved to a concrete ref before rebasing, because the rebase would move it while it
   * is being used as the source.
   */
  private void rebaseOntoHead(ScopedHandle handle, TaskParams params, ProgressMonitor progress)
      throws RebaseException
  {
    RefState head = handle.getRefs().resolve(RefState.HEAD).get();

    if (updateRefs) {
      RebaseOntoState conflictState = RebaseOntoState.of(
          handle.getRepo(), handle.getOptionsHolder().getOptions()
      );
      // When the source is HEAD, no onto target is recorded and any earlier one is cleared.
      conflictState.setOnto((RefState)null);
      conflictState.setActive(false);
    }

    Rebaser.start(
        head, upstreamRef, onto, true, params.getGitOptions(), handle, progress, CancelCheck.NONE
    );
  }

  private void rebaseFromHead(ScopedHandle handle, TaskParams params, ProgressMonitor progress)
      throws RebaseException
  {
    // HEAD is resolved before the rebase so the target stays fixed while the branch moves.
    RefState head = handle.getRefs().resolve(RefState.HEAD).get();

    if (updateRefs) {
      RebaseOntoState conflictState = RebaseOntoState.of(
          handle.getRepo(), handle.getOptionsHolder().getOptions()
      );
      // The resolved HEAD is recorded as the onto target, so a later conflict refers to a concrete
      // ref and not to HEAD.
      conflictState.setOnto(head);
      conflictState.setActive(false);
    }

    Rebaser.start(
        upstream, upstreamRef, head, true, params.getGitOptions(), handle, progress, CancelCheck.NONE
    );
  }
}
