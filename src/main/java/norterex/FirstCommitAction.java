/*
 * Selects the last entry of the settings' item list, which the action's label and class comment
 * present as the oldest revision.
 */
package norterex;

/**
 * Shows the oldest revision.
 */
final class FirstCommitAction extends RevisionAction<DefaultSettings> {
  FirstCommitAction(DefaultSettings settings) {
    super(settings, CommitLabels.getFirstCommitLabel(), CommitLabels.getFirstCommitTooltip());
  }

  @Override
  protected void execute(DefaultSettings settings) {
    settings.selectIndex(settings.getItems().size() - 1);
  }
}
