package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges the branch chosen in the merge dialog: with the usual choice of fast-forward, merge commit
 * or working tree, or into the working tree only when the dialog says so.
 */
final class MergeCallback implements Runnable {
  private final MergeResolveAction owner;
  private final MergeSession session;
  private final RefDescriptor ref;

  MergeCallback(@NotNull MergeResolveAction owner, @NotNull MergeSession session, @NotNull RefDescriptor ref) {
    this.owner = owner;
    this.session = session;
    this.ref = ref;
  }

  @Override
  public void run() {
    // MergeSession sets the chosen entry before it calls run.
    final CommitEntry chosen = Checks.notNull(session.getChosen());
    final RepositoryContext context = session.getRepositoryCache().getContext();
    final RefState target = chosen.getState();
    // The chosen commit is merged into the ref. Otherwise both flags are false, which merges into
    // the working tree only.
    if (session.isDefaultMergeTarget()) {
      MergeActions.scheduleMerge(SelectionModel.of(chosen.getLink().getCommit().getCommitId()), target, context.getLocalRepository(),
                                 owner.options.getOptions(), context);
    }
    else {
      MergeActions.scheduleMergeTo(target, false, false, context.getLocalRepository(), owner.options.getOptions());
    }
  }
}
