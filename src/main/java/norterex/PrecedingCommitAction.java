package norterex;

/**
 * Shows the revision before the one that brought the selected line, to see the line before that
 * change.
 */
final class PrecedingCommitAction extends RevisionAction<DefaultSettings> {
  private final MainWindow window;

  PrecedingCommitAction(DefaultSettings settings, MainWindow window) {
    super(settings, CommitLabels.getPrecedingCommitLabel(), CommitLabels.getPrecedingCommitTooltip());
    this.window = window;
  }

  @Override
  protected boolean isEnabled(DefaultSettings settings) {
    final int index = settings.getItems().indexOf(window.getSelectedRevision());
    // Enabled only when the selected revision is in the list and is not its last entry, so index +
    // 1 stays in range.
    return index >= 0 && index < settings.getItems().size() - 1;
  }

  @Override
  protected void execute(DefaultSettings settings) {
    // Relies on isEnabled; indexOf gives -1 for an absent revision, which would select index 0.
    settings.selectIndex(settings.getItems().indexOf(window.getSelectedRevision()) + 1);
  }
}
