/*
 * Moves the selection one index further down the revision list.
 */
package norterex;

/**
 * Shows the next older revision.
 */
final class PreviousCommitAction extends RevisionAction<DefaultSettings> {
  PreviousCommitAction(DefaultSettings settings) {
    super(settings, CommitLabels.getPreviousCommitLabel(), CommitLabels.getPreviousCommitTooltip());
  }

  @Override
  protected boolean isEnabled(DefaultSettings settings) {
    // With 3 items, indexes 0 and 1 enable it; index 2 or no selection (-1) disables it.
    return settings.getSelectedIndex() >= 0 && settings.getSelectedIndex() < settings.getItems().size() - 1;
  }

  @Override
  protected void execute(DefaultSettings settings) {
    settings.selectIndex(settings.getSelectedIndex() + 1);
  }
}
