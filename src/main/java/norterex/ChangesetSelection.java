package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

import com.syntevo.common.gui.GuiThread;

/**
 * The changeset an Hg project window's commit works on: its working copy, read again whenever the
 * file table loads. Registered actions are asked again whether they can run after each read.
 */
public final class ChangesetSelection {
  /**
   * Copy-on-write, so actions can be registered while the GUI thread iterates for a refresh.
   */
  private final List<SelectionAction<?>> actions = new CopyOnWriteArrayList<>();
  private volatile Changeset changeset;
  private volatile ChangesetState state = ChangesetState.EMPTY;
  private volatile ChangesetMergeInfo info;

  /**
   * The working copy, or none before the first read.
   */
  @NotNull
  public Set getChangesets() {
    final Changeset current = changeset;
    return current != null ? Collections.singleton(current) : Collections.emptySet();
  }

  @NotNull
  public ChangesetState getState() {
    return state;
  }

  public ChangesetMergeInfo getInfo() {
    return info;
  }

  public void register(@NotNull SelectionAction<?> action) {
    actions.add(action);
  }

  /**
   * Reads the working copy on the window's job thread.
   */
  void reload(@NotNull RepositoryContext context) {
    context.getJobRunner().run(() -> {
      final ScopedHandle session = context.open(context.getLocalRepository());
      try {
        ChangesetSource.load(session, this);
      }
      finally {
        // The session is released even when the load throws.
        session.release();
      }
    }, new JobName("Reading the working copy of " + context.getLocalRepository().getName()));
  }

  void set(@NotNull Changeset changeset, @NotNull ChangesetState state, @NotNull ChangesetMergeInfo info) {
    // The changeset is written last: a reader that sees it non-null also sees the matching state
    // and info.
    this.state = state;
    this.info = info;
    this.changeset = changeset;
    // Actions are refreshed on the GUI thread, only after all three fields are set.
    GuiThread.asyncExec(() -> {
      for (SelectionAction<?> action : actions) {
        action.refresh();
      }
    });
  }
}
