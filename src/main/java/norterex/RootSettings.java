package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings of one repository root, e.g. "fetch.auto" = "true". In a repository they live in the
 * [norterex] section of .git/norterex.config (see RootSettingsFile).
 */
final class RootSettings {

  /**
   * Linked map: keys keep the order in which they were first set, which getKeys and apply follow.
   */
  private final Map<String, String> values = new LinkedHashMap<>();

  RootSettings() {
  }

  RootSettings(@NotNull RootSettings other) {
    // The copy changes independently of the original.
    values.putAll(other.values);
  }

  @Nullable
  public String get(@NotNull String key) {
    return values.get(key);
  }

  /**
   * A null value removes the key.
   */
  public void set(@NotNull String key, @Nullable String value) {
    if (value == null) {
      values.remove(key);
    }
    else {
      values.put(key, value);
    }
  }

  @NotNull
  public Set<String> getKeys() {
    // A read-only view that follows later changes to these settings.
    return Collections.unmodifiableSet(values.keySet());
  }

  public boolean isEmpty() {
    return values.isEmpty();
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
