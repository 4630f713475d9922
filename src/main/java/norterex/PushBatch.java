/*
 * Pushes each queued repository in the order it was added, each through its own handle and
 * output-pane command session. Spec targets are turned into branch targets before PushOperation
 * runs. The first RebaseException stops the batch and returns an error dialog, so later items are
 * not pushed.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Pushes of several repositories, run one after the other (PushOperation); the results go to the
 * output pane under a "Push" row.
 */
public final class PushBatch implements LoaderFactory<TaskContext> {
  /**
   * Filled by add before execute runs; execute walks it in insertion order.
   */
  private final List<PushItem> items = new ArrayList<>();

  public void add(@NotNull PushItem item) {
    items.add(item);
  }

  @NotNull
  @Override
  public TaskResult execute(@NotNull TaskContext context, @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck,
                            @NotNull FilterContext filterContext) {
    for (PushItem item : items) {
      final LocalRepository repository = item.repository.getRepository();
      final ScopedHandle handle = context.open(repository);
      final CommandSession session = handle.getListener().commandStarted(
        Collections.singletonList("Push to " + item.remote.getName()), repository.getRoot());
      // Starts as true so that the finally block reports a failure for any exception thrown before
      // the push completes, including ones that are not RebaseException and pass on to the caller.
      boolean failed = true;
      try {
        // A null remote ref stays null in the map; otherwise the short name of that remote ref's
        // state becomes the branch target.
        final Map<Ref, BranchTarget> targets = new HashMap<>();
        for (Map.Entry<RevisionRef, RemoteRef> target : item.spec.getTargets().entrySet()) {
          targets.put(target.getKey(), target.getValue() != null ? BranchTarget.of(target.getValue().getState().getShortName()) : null);
        }
        final PushSource source = new PushSource(item.remote, ScopedHandle.isSvnRepository(handle.getGitRepository()));
        new PushOperation(source, PushConfig.of(targets, item.spec.isConfigureTracking()), item.force)
          .execute(handle, session.getHandler(), monitor, cancelCheck);
        failed = false;
      }
      catch (RebaseException e) {
        // The return happens inside the loop, so the remaining items are skipped. The finally
        // block still closes this item's session and releases its handle first.
        session.getHandler().logError(e.getMessage());
        return filter -> MessageBoxes.showError(DialogTitles.push(), "Pushing " + repository.getName() + " failed.",
                                                String.valueOf(e.getMessage()), false, filter);
      }
      finally {
        // An empty summary marks success.
        session.finishCommand(failed ? "Push failed" : "", failed);
        handle.release();
        // Refreshes after every item, including a failed one, but only when the context can be
        // refreshed.
        if (context instanceof RepositoryContext) {
          ((RepositoryContext) context).refreshNow();
        }
      }
    }
    return filter -> {
    };
  }
}
