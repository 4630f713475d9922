/*
 * Tree contract: decides whether a group can be selected or expanded, and creates nodes.
 */
package norterex;

public interface SelectableNode {

  boolean canSelect(TreeGroup node);

  boolean canExpand(TreeGroup node);

  RefTree createNode(Object treeIdentifier);
}
