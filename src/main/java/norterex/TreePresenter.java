package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the node tree that a {@link RefTreeView} shows: groups and refs under an invisible root. Nodes are
 * reused across rebuilds (groups by group, refs by id), so expansion and selection can follow them.
 */
public final class TreePresenter {
  private final Comparator groupComparator;
  private final Comparator rootRefComparator;
  /**
   * The root is never replaced, only its children. Views therefore keep the same root object.
   */
  private final ParentNode root = new ParentNode();
  /**
   * These hold only the nodes kept by the last setContent. Nodes left out then are forgotten and
   * made anew if they come back.
   */
  private Map<TreeGroup, GroupNode> groups = new HashMap<>();
  private Map<Object, RefLeaf> rootLeaves = new HashMap<>();
  private final List<RefLeaf> pendingLeaves = new ArrayList<>();

  /**
   * @param groupComparator   orders the groups (compares {@link TreeGroup}s)
   * @param rootRefComparator orders the refs that have no group (compares the refs)
   */
  public TreePresenter(@NotNull Comparator groupComparator, @NotNull Comparator rootRefComparator) {
    this.groupComparator = groupComparator;
    this.rootRefComparator = rootRefComparator;
  }

  @NotNull
  public ParentNode getRoot() {
    return root;
  }

  /**
   * The node of a ref without a group.
   */
  @NotNull
  public RefLeaf createLeaf(@NotNull Timestamped ref, boolean force) {
    // With force a new leaf is always made instead of reusing the one with the same id.
    RefLeaf leaf = force ? null : rootLeaves.get(ref.getId());
    if (leaf == null) {
      leaf = new RefLeaf(ref);
    } else {
      leaf.setRef(ref);
    }
    // Every leaf made since the last setContent is pending. Only those also in refNodes reach the
    // root.
    pendingLeaves.add(leaf);
    return leaf;
  }

  /**
   * The node of a group (the same node while the builder hands the same group).
   */
  @NotNull
  public GroupNode createGroup(@NotNull TreeGroup group) {
    // Only groups kept by the last setContent are found here, matched by TreeGroup equality.
    GroupNode node = groups.get(group);
    if (node == null) {
      node = new GroupNode(group);
    }
    return node;
  }

  /**
   * Makes the given groups and refs the tree's content: refs without a group first, then the groups.
   */
  public void setContent(@NotNull Set groupNodes, @NotNull Set refNodes) {
    final List<ViewNode> children = new ArrayList<>();
    final Map<Object, RefLeaf> newRootLeaves = new HashMap<>();
    final List<RefLeaf> leaves = new ArrayList<>();
    for (RefLeaf leaf : pendingLeaves) {
      if (refNodes.contains(leaf)) {
        leaves.add(leaf);
        newRootLeaves.put(leaf.getRef().getId(), leaf);
      }
    }
    // Cleared in every case, so pending leaves not in refNodes are dropped.
    pendingLeaves.clear();
    leaves.sort((a, b) -> rootRefComparator.compare(a.getRef(), b.getRef()));
    children.addAll(leaves);

    final List<GroupNode> groupList = new ArrayList<>();
    final Map<TreeGroup, GroupNode> newGroups = new HashMap<>();
    for (Object node : groupNodes) {
      final GroupNode groupNode = (GroupNode)node;
      groupNode.applyChildren(refNodes);
      groupList.add(groupNode);
      newGroups.put(groupNode.getGroup(), groupNode);
    }
    groupList.sort((a, b) -> groupComparator.compare(a.getGroup(), b.getGroup()));
    children.addAll(groupList);

    // The maps are swapped only after all nodes are built, and the root's children are set last.
    rootLeaves = newRootLeaves;
    groups = newGroups;
    root.setChildren(children);
  }
}
