package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An item of the log list with its children: a row item (its commit) and the lane items of the row (each the commit
 * its lane belongs to). Equal only to itself, so it can key a row or lane.
 */
public final class ListItemSource {
  private final Object item;
  private final List<ListItemSource> children;

  public ListItemSource(@NotNull Object item, @NotNull List<ListItemSource> children) {
    this.item = item;
    // Copied and wrapped read-only, so later changes to the caller's list do not show here.
    this.children = Collections.unmodifiableList(new ArrayList<>(children));
  }

  /**
   * @return the commit ({@link CommitInfo}) of the row or lane
   */
  @NotNull
  public Object getItem() {
    return item;
  }

  @NotNull
  public List<ListItemSource> getChildren() {
    return children;
  }

  /**
   * Only toString is overridden; equals and hashCode stay identity-based, so each instance keys
   * its own row or lane.
   */
  @Override
  public String toString() {
    return item.toString();
  }
}
