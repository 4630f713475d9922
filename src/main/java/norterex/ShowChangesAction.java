package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Compares a revision of the file with its parent: the one a line history entry names, or the one a
 * window shows.
 */
final class ShowChangesAction extends MenuAction {
  private final Supplier<Revision> revision;

  ShowChangesAction(@NotNull AnnotateFrame frame, @NotNull String label, @NotNull LineHistoryItem item) {
    super(label);
    this.revision = item::getRevision;
  }

  ShowChangesAction(@NotNull DefaultSettings settings, @NotNull RepositoryContext context, @NotNull AppContext taskManager,
                    @NotNull LogOpener opener) {
    super(CommitLabels.getShowChangesLabel());
    setDescription(CommitLabels.getShowChangesTooltip());
    this.revision = settings::getSelectedItem;
  }

  /**
   * Off until the compare of a revision with its parent is part of the program.
   */
  @Override
  protected boolean canRun() {
    return false;
  }
}
