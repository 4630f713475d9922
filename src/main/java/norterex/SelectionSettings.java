package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Settings of a view with a stored selection in two parts: the primary one (refs and categories) and
 * the secondary one (stashes). The stored form is {@link SelectionSet#toStored}; null means "not set yet".
 */
public abstract class SelectionSettings implements Persistable {
  private String primary;
  private String secondary;

  public String getPrimary() {
    return primary;
  }

  public String getSecondary() {
    return secondary;
  }

  /**
   * An empty string stores an empty selection, unlike null.
   */
  public void setSelections(String primary, String secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }

  @Override
  public void save(@NotNull ConfigWriter writer) {
    writer.writeString("primary", primary);
    writer.writeString("secondary", secondary);
  }

  @Override
  public void load(@NotNull ConfigReader reader) throws ConfigException {
    // The current value is the default, so a missing key keeps what was set before.
    primary = reader.readString("primary", primary);
    secondary = reader.readString("secondary", secondary);
  }
}
