package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The entries of a license file, a java.util.Properties text file. Keys:
 * <ul>
 * <li>{@link #ID} the license key,</li>
 * <li>{@link #EDITION} "commercial" or "non-commercial",</li>
 * <li>{@link #USER}, {@link #ORGANIZATION} to whom it is licensed,</li>
 * <li>{@link #PRODUCT} the product licensed, {@link #PRODUCT_OVERRIDE} a name shown instead,</li>
 * <li>{@link #UPDATES_UNTIL} (yyyy-MM-dd) the last day on which released versions are covered.</li>
 * </ul>
 * Immutable.
 */
public final class LicenseProperties {

  public static final String ID = "id";
  public static final String EDITION = "edition";
  public static final String USER = "user";
  public static final String ORGANIZATION = "organization";
  public static final String PRODUCT = "product";
  public static final String PRODUCT_OVERRIDE = "productOverride";
  public static final String UPDATES_UNTIL = "updatesUntil";

  public static final String EDITION_COMMERCIAL = "commercial";
  public static final String EDITION_NON_COMMERCIAL = "non-commercial";

  /**
   * One shared empty instance, used for a missing or unreadable file.
   */
  private static final LicenseProperties EMPTY = new LicenseProperties(Collections.<String, String>emptyMap());

  private final Map<String, String> values;

  private LicenseProperties(@NotNull Map<String, String> values) {
    this.values = values;
  }

  @NotNull
  public static LicenseProperties empty() {
    return EMPTY;
  }

  /**
   * Reads a license file. Values are trimmed; empty values count as missing.
   */
  @NotNull
  public static LicenseProperties read(@NotNull File file) throws IOException {
    final Properties properties = new Properties();
    try (InputStream stream = new FileInputStream(file)) {
      properties.load(stream);
    }
    catch (IllegalArgumentException e) {
      // Properties.load reports a malformed \\uXXXX escape this way.
      throw new IOException("Malformed license file " + file + ": " + e.getMessage(), e);
    }

    final Map<String, String> values = new TreeMap<>();
    for (String key : properties.stringPropertyNames()) {
      // Values are trimmed and dropped when empty, so get returns null for a key with a blank
      // value.
      final String value = properties.getProperty(key).trim();
      if (!value.isEmpty()) {
        // Keys are trimmed too; two keys that are equal after trimming keep only one value.
        values.put(key.trim(), value);
      }
    }
    // Sorted by key and unmodifiable, which keeps the instance immutable.
    return new LicenseProperties(Collections.unmodifiableMap(values));
  }

  /**
   * @return the value, or null when the key is missing
   */
  @Nullable
  public String get(@NotNull String key) {
    return values.get(key);
  }

  public boolean isEmpty() {
    return values.isEmpty();
  }
}
