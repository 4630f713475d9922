package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names under which the license's owner and product are published as system properties
 * (prefix + '.' + key), for error reports and the about box.
 */
public final class ErrorText {

  private ErrorText() {
  }

  @NotNull
  public static String getPropertyPrefix() {
    // A full property name is this prefix, a '.', and one of the keys below.
    return "norterex.license";
  }

  @NotNull
  public static String getUserKey() {
    return LicenseProperties.USER;
  }

  @NotNull
  public static String getOrganizationKey() {
    return LicenseProperties.ORGANIZATION;
  }

  @NotNull
  public static String getProductKey() {
    return LicenseProperties.PRODUCT;
  }

  @NotNull
  public static String getProductOverrideKey() {
    // Both product keys come from LicenseProperties; this one is separate from the product key.
    return LicenseProperties.PRODUCT_OVERRIDE;
  }
}
