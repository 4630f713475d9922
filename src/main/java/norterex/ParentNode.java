package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node with children: the root of the ref tree view or a group.
 */
public class ParentNode extends ViewNode {
  private final List<ViewNode> children = new ArrayList<>();

  @Override
  public List getChildren() {
    // A read-only snapshot; later calls to setChildren do not change it.
    return Collections.unmodifiableList(new ArrayList<>(children));
  }

  /**
   * Replaces the children (in display order).
   */
  void setChildren(List<? extends ViewNode> newChildren) {
    for (ViewNode child : children) {
      // Only children still pointing here are detached, so a child that already has another parent
      // keeps it.
      if (child.getParent() == this) {
        child.setParent(null);
      }
    }
    children.clear();
    // The given children are copied; later changes to the caller's list have no effect.
    children.addAll(newChildren);
    for (ViewNode child : children) {
      child.setParent(this);
    }
  }
}
