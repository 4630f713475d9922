package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A group row of the ref tree view (Local Branches, a remote, Tags, Stashes, ...). Its refs are collected by
 * {@link #createChild} during a rebuild and become its children when the presenter sets the content.
 */
public final class GroupNode extends ParentNode {
  private final TreeGroup group;
  /**
   * The nodes kept by the last applyChildren, by ref id; createChild reuses them so a row keeps
   * its node across rebuilds.
   */
  private Map<Object, RefLeaf> leaves = new HashMap<>();
  private final List<RefLeaf> pending = new ArrayList<>();
  /**
   * The comparator of the last createChild; null until then, and the children keep the pending
   * order.
   */
  private Comparator comparator;

  GroupNode(@NotNull TreeGroup group) {
    this.group = group;
  }

  @NotNull
  public TreeGroup getGroup() {
    return group;
  }

  /**
   * The node of a ref in this group: the existing node of the same id unless {@code force}, else a new one.
   * The refs are ordered by the comparator (on the refs).
   */
  @NotNull
  public RefLeaf createChild(@NotNull Timestamped ref, @NotNull Comparator comparator, boolean force) {
    this.comparator = comparator;
    // With force the previous node is ignored and a new one made.
    RefLeaf leaf = force ? null : leaves.get(ref.getId());
    if (leaf == null) {
      leaf = new RefLeaf(ref);
    } else {
      leaf.setRef(ref);
    }
    pending.add(leaf);
    return leaf;
  }

  /**
   * Makes the refs created since the last call the children, keeping those in {@code shown}.
   */
  void applyChildren(@NotNull Set shown) {
    final List<RefLeaf> children = new ArrayList<>();
    final Map<Object, RefLeaf> newLeaves = new HashMap<>();
    for (RefLeaf leaf : pending) {
      // Leaves not in shown are also dropped from leaves, so a later createChild for their id
      // makes a new node.
      if (shown.contains(leaf)) {
        children.add(leaf);
        newLeaves.put(leaf.getRef().getId(), leaf);
      }
    }
    if (comparator != null) {
      final Comparator refComparator = comparator;
      children.sort((a, b) -> refComparator.compare(a.getRef(), b.getRef()));
    }
    pending.clear();
    leaves = newLeaves;
    setChildren(children);
  }

  @Override
  public String toString() {
    return group.getName();
  }
}
