package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How the user said in the setup wizard that they use the program. AppSettings keeps the choice;
 * null there means none was made yet.
 */
public enum Edition {
  NON_COMMERCIAL("non-commercial"),
  COMMERCIAL("commercial");

  private final String id;

  Edition(String id) {
    this.id = id;
  }

  /**
   * The value stored in settings.xml.
   */
  @NotNull
  public String getId() {
    return id;
  }

  /**
   * @return the edition with the given stored value, or null for null or an unknown value
   */
  @Nullable
  public static Edition fromId(@Nullable String id) {
    for (Edition edition : values()) {
      // equals is called on the constant's id, so a null argument gives no match rather than an
      // exception.
      if (edition.id.equals(id)) {
        return edition;
      }
    }
    return null;
  }

  /**
   * A short text for the log, for example "non-commercial" or "commercial (no valid license)".
   */
  @NotNull
  public static String describe(@Nullable Edition edition, @NotNull License license) {
    // A commercial license wins over the stored choice. Without one, a commercial choice is marked
    // as having no valid license.
    if (license.isCommercial()) {
      return "commercial";
    }
    if (edition == COMMERCIAL) {
      return "commercial (no valid license)";
    }
    if (edition == NON_COMMERCIAL) {
      return "non-commercial";
    }
    // No choice was made yet.
    return "none";
  }
}
