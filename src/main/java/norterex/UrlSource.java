package norterex;

/**
 * Gives the web links the program offers for buying licenses.
 */
public interface UrlSource {

  /**
   * @param page      the page of the purchase site, for example "purchase"
   * @param licenseId the license to buy an update for, or null for the stored one (if any)
   */
  String buildUrl(String page, String licenseId);
}
