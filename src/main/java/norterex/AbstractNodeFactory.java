package norterex;

import java.util.HashSet;
import java.util.Set;

/**
 * Options of a ref tree that keep the checked rows by their log-roots node key, so that a group or ref
 * checked once stays checked in a tree built anew. Subclasses map groups and refs to their keys.
 */
public abstract class AbstractNodeFactory implements ViewOptions {
  /**
   * Keys rather than rows are kept, so a key from a rebuilt tree matches only if equals and
   * hashCode treat equal keys alike.
   */
  private final Set<NodeKey> checked = new HashSet<>();

  protected abstract NodeKey createGroupNode(TreeGroup group);

  protected abstract NodeKey createNode(Timestamped item);

  private NodeKey toKey(Object ref) {
    // Anything that is not a TreeGroup must be Timestamped, or the cast fails.
    return ref instanceof TreeGroup ? createGroupNode((TreeGroup)ref) : createNode((Timestamped)ref);
  }

  @Override
  public boolean isChecked(Object ref) {
    return checked.contains(toKey(ref));
  }

  @Override
  public void setChecked(Object ref, boolean checked) {
    if (checked) {
      this.checked.add(toKey(ref));
    } else {
      this.checked.remove(toKey(ref));
    }
  }
}
