/*
 * An action that defers to the settings it is given. It is enabled while the settings can undo a
 * go-to, and running it performs that undo.
 */
package norterex;

/**
 * Shows the revision shown before the last go-to.
 */
final class UndoGoToAction extends RevisionAction<DefaultSettings> {
  UndoGoToAction(DefaultSettings settings) {
    super(settings, CommitLabels.getUndoGoToLabel(), CommitLabels.getUndoSelectionTooltip());
  }

  @Override
  protected boolean isEnabled(DefaultSettings settings) {
    return settings.canUndoGoTo();
  }

  @Override
  protected void execute(DefaultSettings settings) {
    settings.undoGoTo();
  }
}
