package norterex;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Settings as a project window reads them: defaults from norterex.properties (GlobalSettings), changes kept
 * for the session and announced through the theme.
 */
public final class Preferences {
  public static final String REF_SORTING = "settings.preferences.refSorting";

  private final Theme theme;
  /**
   * Session overrides; a key absent here falls back to GlobalSettings with the caller's default.
   */
  private final Map<String, String> values = new ConcurrentHashMap<>();

  public Preferences(@NotNull Theme theme) {
    this.theme = theme;
  }

  @NotNull
  public DateFormats getDateFormats() {
    return new DateFormats(getString("date.format.short", "yyyy-MM-dd"), getString("date.format.long", "yyyy-MM-dd HH:mm"));
  }

  /**
   * Whether refs in the sidebar are sorted by name (else by date).
   */
  public boolean isRefSorting() {
    return getBoolean(REF_SORTING, true);
  }

  @NotNull
  public String getString(@NotNull String key, @NotNull String def) {
    final String value = values.get(key);
    return value != null ? value : GlobalSettings.getString(key, def);
  }

  public boolean getBoolean(@NotNull String key, boolean def) {
    final String value = values.get(key);
    // An override other than "true" (any case) reads as false, not as the default.
    return value != null ? Boolean.parseBoolean(value) : GlobalSettings.getBoolean(key, def);
  }

  public void setBoolean(@NotNull String key, boolean value) {
    values.put(key, String.valueOf(value));
    // Listeners are told only after the new value is stored, so they read the new value.
    theme.fireChanged(key);
  }
}
