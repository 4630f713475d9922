package norterex;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application settings kept in settings.xml: the edition chosen in the setup wizard, whether
 * the user had used the program before this version, and the threading settings.
 */
public final class AppSettings {

  /**
   * Keys in settings.xml. Renaming one makes values stored under the old name unreadable.
   */
  static final String EDITION = "edition";
  static final String EXISTING_USER = "existingUser";

  private final Properties properties;
  private final Threading threading;

  AppSettings(@NotNull Properties properties) {
    this.properties = properties;
    // Threading works on the same Properties object, so its changes land in the same entries as
    // these.
    this.threading = new Threading(properties);
  }

  /**
   * @return null until it is set once
   */
  @Nullable
  public Boolean getExistingUser() {
    final String value = properties.getProperty(EXISTING_USER);
    // Any stored text other than "true" (case ignored) reads as false, not as null.
    return value != null ? Boolean.valueOf(value) : null;
  }

  public void setExistingUser(boolean existingUser) {
    properties.setProperty(EXISTING_USER, String.valueOf(existingUser));
  }

  /**
   * @return the edition chosen in the setup wizard, or null when none was chosen yet
   */
  @Nullable
  public Edition getEdition() {
    return Edition.fromId(properties.getProperty(EDITION));
  }

  public void setEdition(@Nullable Edition edition) {
    if (edition == null) {
      // Null removes the key, so the entry is absent rather than stored empty.
      properties.remove(EDITION);
    }
    else {
      properties.setProperty(EDITION, edition.getId());
    }
  }

  @NotNull
  public Threading getThreading() {
    return threading;
  }
}
