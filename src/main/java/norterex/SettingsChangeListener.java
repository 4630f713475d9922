package norterex;

/**
 * Shows the blame again when the text preferences change.
 */
final class SettingsChangeListener implements PreferenceListener {
  private final AnnotateFrame frame;

  SettingsChangeListener(AnnotateFrame frame) {
    this.frame = frame;
  }

  @Override
  public void preferenceChanged(String key) {
    // Any changed key redraws both; the key is not checked.
    frame.tableViewer.refresh();
    frame.detailsPanel.refresh();
  }
}
