/*
 * Binds a command to one navigator. canRun asks isEnabled with that navigator, and run passes it
 * to execute. A subclass can override isEnabled to narrow or widen when the command runs.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command on the revision a navigator shows.
 */
public abstract class RevisionAction<T extends CommitNavigator> extends UiAction {
  private final T settings;

  protected RevisionAction(@NotNull T settings) {
    this.settings = settings;
  }

  /**
   * Sets the label and description right after the navigator is stored, through the one-argument
   * constructor.
   */
  protected RevisionAction(@NotNull T settings, @NotNull String label, @NotNull String description) {
    this(settings);
    setLabel(label);
    setDescription(description);
  }

  /**
   * Default: enabled while the navigator has an item selected.
   */
  protected boolean isEnabled(@NotNull T settings) {
    return settings.getSelectedItem() != null;
  }

  protected abstract void execute(@NotNull T settings);

  @Override
  protected boolean canRun() {
    return isEnabled(settings);
  }

  @Override
  protected void run() {
    execute(settings);
  }
}
