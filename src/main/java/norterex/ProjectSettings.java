package norterex;

import java.util.Properties;

import org.jetbrains.annotations.Nullable;

/**
 * How projects are opened, as asked in the setup wizard; kept in settings.xml under "project.", where
 * the preferences dialog keeps its {@link GeneralPreferences} too.
 */
public final class ProjectSettings {

  static final String REOPEN_LAST_PROJECT = "project.reopenLastUsedProjectOnStartUp";
  static final String OPEN_IN_NEW_WINDOW = "project.openProjectInNewWindow";

  private final Properties properties;

  ProjectSettings(Properties properties) {
    this.properties = properties;
  }

  /**
   * Whether the last used project opens on start-up; true unless set otherwise.
   */
  public boolean isReopenLastProject() {
    // Any value other than exactly "false", including "FALSE" or no value, reads as true.
    return !"false".equals(properties.getProperty(REOPEN_LAST_PROJECT));
  }

  public void setReopenLastProject(boolean reopen) {
    properties.setProperty(REOPEN_LAST_PROJECT, String.valueOf(reopen));
  }

  /**
   * Whether another project opens in a new window; null means the user is asked each time.
   */
  @Nullable
  public Boolean getOpenInNewWindow() {
    final String value = properties.getProperty(OPEN_IN_NEW_WINDOW);
    // Boolean.valueOf reads anything but "true" (any case) as false; only a missing key means ask
    // each time.
    return value != null ? Boolean.valueOf(value) : null;
  }

  public void setOpenInNewWindow(@Nullable Boolean openInNewWindow) {
    if (openInNewWindow == null) {
      // Null (ask each time) is stored by removing the key, not by storing a value.
      properties.remove(OPEN_IN_NEW_WINDOW);
    }
    else {
      properties.setProperty(OPEN_IN_NEW_WINDOW, openInNewWindow.toString());
    }
  }
}
