package norterex;

/**
 * Translation hook for short texts (the texts are English).
 */
final class I18n {
  private I18n() {
  }

  static String get(String text) {
    // The English text itself is what Texts is asked with.
    return Texts.get(text);
  }
}
