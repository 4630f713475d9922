package norterex;

import java.util.Collections;
import java.util.List;

/**
 * A node of the ref tree view ({@link RefTreeView}): the root, a group ({@link GroupNode}) or a ref
 * ({@link RefLeaf}). The presenter keeps node objects across rebuilds, so a node stands for the same row.
 */
public abstract class ViewNode {
  private ParentNode parent;

  /**
   * The parent node, null for the root and for nodes no longer in the tree.
   */
  public ParentNode getParent() {
    return parent;
  }

  /**
   * Package-private, so only code in this package moves a node between parents.
   */
  void setParent(ParentNode parent) {
    this.parent = parent;
  }

  /**
   * The child nodes in display order; empty for a ref.
   */
  public List getChildren() {
    // Nodes with children override this; the empty list returned here cannot be modified.
    return Collections.emptyList();
  }
}
