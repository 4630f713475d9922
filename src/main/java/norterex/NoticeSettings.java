package norterex;

import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * The ids of the notices the user has already read, kept in notices.xml as "read.&lt;id&gt;" = true.
 * Notices shown only once check here.
 */
public final class NoticeSettings {

  private static final String READ_PREFIX = "read.";

  /**
   * setRead changes these properties in place; nothing here writes notices.xml.
   */
  private final Properties properties;

  NoticeSettings(@NotNull Properties properties) {
    this.properties = properties;
  }

  public boolean isRead(@NotNull String noticeId) {
    // Only the exact value "true" counts. A missing or other value means unread.
    return "true".equals(properties.getProperty(READ_PREFIX + noticeId));
  }

  public void setRead(@NotNull String noticeId) {
    properties.setProperty(READ_PREFIX + noticeId, "true");
  }

  @NotNull
  public Set<String> getReadIds() {
    // Sorted, and holding only ids whose value is "true".
    final Set<String> ids = new TreeSet<>();
    for (String key : properties.stringPropertyNames()) {
      if (key.startsWith(READ_PREFIX) && "true".equals(properties.getProperty(key))) {
        ids.add(key.substring(READ_PREFIX.length()));
      }
    }
    return ids;
  }
}
