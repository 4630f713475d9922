package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the log window's settings: the toolbar entries ("settings.log.toolbar.hg", action names
 * separated by commas) and the accelerators ("settings.accelerators", e.g. "refresh=F5,close=Ctrl+W").
 */
final class SettingsLoader {

  static final String TOOLBAR_KEY = "settings.log.toolbar.hg";
  static final String ACCELERATORS_KEY = "settings.accelerators";

  private final AppContext app;

  SettingsLoader(@NotNull AppContext app) {
    this.app = app;
  }

  /**
   * The toolbar's action names; the defaults when nothing is set.
   */
  @NotNull
  List<String> getToolBarEntries(@NotNull List<String> defaults) {
    final String value = app.getSettingsStore().getString(TOOLBAR_KEY, null);
    // Only an unset key gives the defaults; an empty value gives an empty toolbar.
    if (value == null) {
      return defaults;
    }
    final List<String> entries = new ArrayList<>();
    for (String name : value.split(",")) {
      // Blank entries are dropped, so " a,,b " gives [a, b].
      if (!name.trim().isEmpty()) {
        entries.add(name.trim());
      }
    }
    return entries;
  }

  void setToolBarEntries(@NotNull List<String> entries) {
    app.getSettingsStore().setString(TOOLBAR_KEY, String.join(",", entries));
  }

  /** Action name to key text ("Ctrl+R"); empty when nothing is set. */
  @NotNull
  Map<String, String> getAccelerators() {
    final Map<String, String> accelerators = new LinkedHashMap<>();
    final String value = app.getSettingsStore().getString(ACCELERATORS_KEY, "");
    for (String pair : value.split(",")) {
      final int eq = pair.indexOf('=');
      // Pairs without '=' or with an empty name (eq 0) are skipped; a later duplicate name
      // replaces the earlier value.
      if (eq > 0) {
        accelerators.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
      }
    }
    return accelerators;
  }
}
