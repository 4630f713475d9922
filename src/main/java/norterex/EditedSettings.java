package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings a dialog edits, a copy of the program's own until {@link #commit()} saves them.
 */
public final class EditedSettings {
  private final Object settings;
  private final SettingsSaver saver;

  public EditedSettings(@NotNull Object settings, @NotNull SettingsSaver saver) {
    this.settings = settings;
    this.saver = saver;
  }

  @NotNull
  public Object get() {
    return settings;
  }

  public void commit() {
    // Until this runs, changes stay in the copy; dropping the object discards them.
    saver.save(settings);
  }
}
