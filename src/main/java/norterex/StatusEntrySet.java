/*
 * Holds two separate read-only lists of status entries, copied when constructed so later changes
 * to the passed collections do not show through; size and isEmpty count both lists together.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An immutable list of {@link TwoPartStatusEntry} and one of {@link SingleStatusEntry}.
 */
public class StatusEntrySet {
  private final List twoPartEntries;
  private final List singleEntries;

  public StatusEntrySet(@NotNull Collection twoPartEntries, @NotNull Collection singleEntries) {
    // The ArrayList copy taken before wrapping is what keeps the set fixed against the caller's
    // collections.
    this.twoPartEntries = Collections.unmodifiableList(new ArrayList(twoPartEntries));
    this.singleEntries = Collections.unmodifiableList(new ArrayList(singleEntries));
  }

  @NotNull
  public List getTwoPartEntries() {
    return twoPartEntries;
  }

  @NotNull
  public List getSingleEntries() {
    return singleEntries;
  }

  public int size() {
    // Example: 3 two-part and 2 single entries give 5, so the set is empty only when both lists
    // are.
    return twoPartEntries.size() + singleEntries.size();
  }

  public boolean isEmpty() {
    return size() == 0;
  }

  @Override
  public String toString() {
    return "twoPart=" + twoPartEntries + ", single=" + singleEntries;
  }
}
