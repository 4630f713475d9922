/*
 * Steps the selection one revision newer, in a list ordered newest first.
 */
package norterex;

/**
 * Shows the next newer revision.
 */
final class NextCommitAction extends RevisionAction<DefaultSettings> {
  NextCommitAction(DefaultSettings settings) {
    super(settings, CommitLabels.getNextCommitLabel(), CommitLabels.getNextCommitTooltip());
  }

  @Override
  protected boolean isEnabled(DefaultSettings settings) {
    // Index 0 is the newest revision, so there is nothing newer to go to from there. For example,
    // from index 3, execute selects 2.
    return settings.getSelectedIndex() > 0;
  }

  @Override
  protected void execute(DefaultSettings settings) {
    settings.selectIndex(settings.getSelectedIndex() - 1);
  }
}
