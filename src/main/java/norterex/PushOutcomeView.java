/*
 * Runs a single confirmed push from a PushOutcome. Each ref is added to a push spec, the push goes
 * to the chosen remote through PushOperation, and a RebaseException becomes a logged error plus an
 * error dialog. Whatever happens, the command session is finished, the handle is released and a
 * refreshable context is refreshed.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the confirmed push (PushOperation) and reports its results in the output pane under a
 * "Push" row; the repository's state is read again afterwards.
 */
final class PushOutcomeView implements LoaderFactory<TaskContext> {
  private final PushOutcome outcome;

  PushOutcomeView(@NotNull PushOutcome outcome) {
    this.outcome = outcome;
  }

  @NotNull
  @Override
  public TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                            @NotNull FilterContext filterContext) {
    final LocalRepository repository = outcome.getRepository().getRepository();
    final ScopedHandle handle = context.open(repository);
    final CommandSession session = handle.getListener().commandStarted(
      Collections.singletonList("Push to " + outcome.getRemote().getName()), repository.getRoot());
    // Starts as true so that any exception before the push completes is reported as a failure in
    // the finally block.
    boolean failed = true;
    try {
      final PushSpecBuilder builder = new PushSpecBuilder();
      // The refs are added in the order the dialog received them.
      for (RefState ref : outcome.getRefs()) {
        builder.addRef(ref);
      }
      // The flag passed here tells PushOperation whether the repository is an SVN one, as checked
      // on its git repository.
      final PushSource source = new PushSource(outcome.getRemote(), ScopedHandle.isSvnRepository(handle.getGitRepository()));
      new PushOperation(source, builder.build(false), outcome.isForced()).execute(handle, session.getHandler(), monitor, cancelCheck);
      failed = false;
    }
    catch (RebaseException e) {
      // The error is written to the command output before the dialog result is returned; other
      // exceptions pass on to the caller after the finally block.
      session.getHandler().logError(e.getMessage());
      return filter -> MessageBoxes.showError(DialogTitles.push(), "Pushing to " + outcome.getRemote().getName() + " failed.",
                                              String.valueOf(e.getMessage()), false, filter);
    }
    finally {
      // An empty summary marks success.
      session.finishCommand(failed ? "Push failed" : "", failed);
      handle.release();
      if (context instanceof RepositoryContext) {
        ((RepositoryContext) context).refreshNow();
      }
    }
    // After a successful push there is nothing to show on the GUI side.
    return filter -> {
    };
  }
}
