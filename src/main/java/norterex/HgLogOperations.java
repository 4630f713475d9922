/*
 * Serves a Mercurial log window's operations from two sources: the changes view supplies the
 * selection, wrapped with the page's repository, and the log state's rows supply the loaded
 * changesets. Registered commands are refreshed whenever that selection changes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the operations of a Mercurial log window work on: the selected changeset and the loaded
 * changesets of the log.
 */
final class HgLogOperations implements ChangesetContext, RevisionPicker, RepoLoader {
  private final HgLogPage page;
  private final ChangesView changesView;
  private final LogState logState;

  HgLogOperations(@NotNull HgLogPage page, @NotNull ChangesView changesView, @NotNull LogState logState) {
    this.page = page;
    this.changesView = changesView;
    this.logState = logState;
  }

  @Override
  public void addListener(@NotNull OperationCommand command) {
    // Every registration adds another listener on the changes view; the selected revision it
    // receives is ignored, and only update is called.
    changesView.addListener(revision -> command.update());
  }

  @Nullable
  @Override
  public CommitData getSelectedCommit() {
    final RevisionInfo revision = changesView.getSelectedRevision();
    // With nothing selected this yields null rather than a commit without a revision.
    return revision != null ? new CommitData(revision, page.getRepository()) : null;
  }

  @NotNull
  @Override
  public RevisionLookup getLookup(@NotNull CommitData commit) {
    return new RevisionLookup(Collections.singletonList(commit.getRevision()));
  }

  @NotNull
  @Override
  public List<RevisionInfo> loadRevisions() {
    final List<RevisionInfo> revisions = new ArrayList<>();
    for (HgLogEntry row : logState.getRows()) {
      revisions.add(row.getRevision());
    }
    return revisions;
  }
}
