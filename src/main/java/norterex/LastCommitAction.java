/*
 * Runs as a revision action labelled by CommitLabels; executing it selects the entry at index 0.
 */
package norterex;

/**
 * Shows the newest revision.
 */
final class LastCommitAction extends RevisionAction<DefaultSettings> {
  LastCommitAction(DefaultSettings settings) {
    super(settings, CommitLabels.getLastCommitLabel(), CommitLabels.getLastCommitTooltip());
  }

  @Override
  protected void execute(DefaultSettings settings) {
    // Index 0 is the entry the class comment calls the newest revision.
    settings.selectIndex(0);
  }
}
