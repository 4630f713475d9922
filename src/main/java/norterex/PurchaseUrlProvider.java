package norterex;

/**
 * A UrlSource that also knows whether a license is present, and names its link accordingly.
 */
public interface PurchaseUrlProvider extends UrlSource {

  /**
   * The text of the purchase link: buying a license, or an update of the present one.
   */
  String toHeaderValue();

  /**
   * Whether a license key is known.
   */
  boolean hasValue();
}
