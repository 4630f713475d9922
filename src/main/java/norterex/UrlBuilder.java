/*
 * Builds purchase or update links from a license id, encoding the stored id once at construction
 * with URLEncoder in UTF-8.
 */
package norterex;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jetbrains.annotations.NotNull;

public final class UrlBuilder implements PurchaseUrlProvider {

   private final String encodedValue;

   public UrlBuilder(@NotNull LicenseStore store) {
      String licenseId = store.getLicenseId();
      this.encodedValue = licenseId != null?encode(licenseId):null;
   }

   public String buildUrl(String page, String licenseId) {
      // A passed id takes precedence over the stored one; without either, the plain purchase URL
      // is returned.
      return licenseId != null?LicenseMessages.getUpdatePurchaseUrl(encode(licenseId), page):(this.encodedValue != null?LicenseMessages.getUpdatePurchaseUrl(this.encodedValue, page):LicenseMessages.getPurchaseUrl(page));
   }

   public String toHeaderValue() {
      return DialogText.getLicenseText(this.hasValue());
   }

   public boolean hasValue() {
      return this.encodedValue != null;
   }

   /**
    * URLEncoder turns a space into +, so a b becomes a+b; UTF-8 is always supported by the
    * platform, so the catch does not trigger in practice.
    */
   private static String encode(@NotNull String value) {
      try {
         return URLEncoder.encode(value, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         throw new GitRuntimeException(e);
      }
   }
}
