package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Application-wide window settings (toolbars, accelerators), kept in a properties file; listeners
 * registered for a key hear of its changes. GUI thread.
 */
public final class SettingsStore {

  private static final Log LOG = Logs.getLog("norterex.settings");

  private final File file;
  private final Properties properties = new Properties();
  /**
   * Each entry is {key, listener}. A listener added for several keys has one entry per key.
   */
  private final List<Object[]> listeners = new ArrayList<>();

  public SettingsStore(@Nullable File file) {
    this.file = file;
    // With no file, or a missing one, the store starts empty. A null file also means nothing is
    // ever written.
    if (file != null && file.isFile()) {
      try (InputStream in = new FileInputStream(file)) {
        properties.load(in);
      }
      catch (IOException e) {
        LOG.warn("Cannot read " + file, e);
      }
    }
  }

  /**
   * The width a dialog opens with: the key's ".width" value, else the default.
   */
  public int getDialogWidth(@NotNull String key, int defaultWidth) {
    try {
      // A stored value that is not a whole number also falls back, so "abc" gives defaultWidth.
      return Integer.parseInt(getString(key + ".width", String.valueOf(defaultWidth)));
    }
    catch (NumberFormatException e) {
      return defaultWidth;
    }
  }

  @Nullable
  public String getString(@NotNull String key, @Nullable String def) {
    return properties.getProperty(key, def);
  }

  /**
   * Stores the value (null removes it), saves, and tells the listeners of the key.
   */
  public void setString(@NotNull String key, @Nullable String value) {
    if (value == null) {
      properties.remove(key);
    }
    else {
      properties.setProperty(key, value);
    }
    // Saved on every change, before the listeners hear of it. A failed write is only logged.
    save();
    // Iterates over a copy, so a listener may add or remove listeners while it is being told.
    for (Object[] entry : new ArrayList<>(listeners)) {
      if (entry[0].equals(key)) {
        ((SettingsListener)entry[1]).settingsChanged(Collections.singleton(key));
      }
    }
  }

  public void addListener(@NotNull String key, @NotNull SettingsListener listener) {
    listeners.add(new Object[]{key, listener});
  }

  /** Removes the listener for all its keys. */
  public void removeListener(@NotNull SettingsListener listener) {
    // Compared by identity, not by equals.
    listeners.removeIf(entry -> entry[1] == listener);
  }

  private void save() {
    if (file == null) {
      return;
    }
    // Creates the settings folder on the first save.
    file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      properties.store(out, null);
    }
    catch (IOException e) {
      LOG.warn("Cannot write " + file, e);
    }
  }
}
