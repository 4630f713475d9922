/*
 * Keeps a most-recent-first list of strings with no duplicates, capped at each add. save and load
 * store it as a key.count entry followed by entries key.0, key.1 and so on.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Recently used values, the latest first, without duplicates.
 */
public final class RecentList {
  private final List<String> entries = new ArrayList<>();

  @NotNull
  public List<String> getEntries() {
    // Returns a copy, so callers cannot change the list.
    return new ArrayList<>(entries);
  }

  /**
   * Puts the value first; the oldest go beyond the maximum count.
   */
  public void add(@NotNull String value, int maxCount) {
    // Removing an existing copy first keeps values unique. For example, [a, b, c] with add("b", 2)
    // becomes [a, c], then [b, a, c], then [b, a].
    entries.remove(value);
    entries.add(0, value);
    // A maxCount of zero or less leaves the list empty.
    while (entries.size() > maxCount) {
      entries.remove(entries.size() - 1);
    }
  }

  public void save(@NotNull String key, @NotNull ConfigWriter writer) {
    writer.writeString(key + ".count", String.valueOf(entries.size()));
    for (int i = 0; i < entries.size(); i++) {
      writer.writeString(key + "." + i, entries.get(i));
    }
  }

  public void load(@NotNull String key, @NotNull ConfigReader reader) throws ConfigException {
    entries.clear();
    final int count;
    try {
      // A missing count loads as empty, and a non-numeric count raises ConfigException.
      count = Integer.parseInt(reader.read(key + ".count", "0"));
    }
    catch (NumberFormatException e) {
      throw new ConfigException("Not a number for " + key + ".count");
    }
    for (int i = 0; i < count; i++) {
      final String value = reader.read(key + "." + i, (String)null);
      // Missing entries are skipped, so the loaded list can be shorter than the count; load does
      // not apply any maximum.
      if (value != null) {
        entries.add(value);
      }
    }
  }
}
