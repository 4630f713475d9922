package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A license as read and validated by the LicenseStore. Without a license file the store hands out
 * {@link #none()}, a non-commercial license without key or properties.
 */
public final class License {

  /**
   * A shared instance: isNone tests identity, so another License with empty properties is not
   * none.
   */
  private static final License NONE = new License(LicenseProperties.empty(), false);

  private final LicenseProperties properties;
  private final boolean commercial;

  License(@NotNull LicenseProperties properties, boolean commercial) {
    this.properties = properties;
    this.commercial = commercial;
  }

  @NotNull
  public static License none() {
    return NONE;
  }

  @NotNull
  public LicenseProperties getProperties() {
    return properties;
  }

  /**
   * @return the license key, or null for {@link #none()}
   */
  @Nullable
  public String getKey() {
    // None has empty properties, so this is null for it.
    return properties.get(LicenseProperties.ID);
  }

  /**
   * True only for a license file that says it is commercial and passed the store's validation.
   */
  public boolean isCommercial() {
    return commercial;
  }

  public boolean isNone() {
    return this == NONE;
  }
}
