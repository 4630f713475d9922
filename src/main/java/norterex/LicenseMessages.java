package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Purchase links. The purchase site's address is the setting "purchaseUrl"; each page is a path
 * below it.
 */
public final class LicenseMessages {

  private LicenseMessages() {
  }

  @NotNull
  public static String getPurchaseUrl(@NotNull String page) {
    return getBaseUrl() + page;
  }

  /**
   * @param encodedLicenseId the license key, already URL-encoded
   */
  @NotNull
  public static String getUpdatePurchaseUrl(@NotNull String encodedLicenseId, @NotNull String page) {
    // The key is put into the query unchanged, so it must already be encoded.
    return getBaseUrl() + page + "?license=" + encodedLicenseId;
  }

  private static String getBaseUrl() {
    final String base = GlobalSettings.getString("purchaseUrl", "http://www.examplesoft.example/norterex/");
    // Adds a missing trailing slash, so the page becomes its own path segment instead of extending
    // the last one.
    return base.endsWith("/") ? base : base + "/";
  }
}
