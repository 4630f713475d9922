package norterex;

import com.syntevo.q.gui.StyledTextBuilder;

/**
 * Draws the group rows of the Git ref tree.
 */
public interface GroupRenderer {
  /**
   * Appends the group's label; {@code refCount} is the number of refs in the group.
   */
  void appendLabel(TreeGroup group, int refCount, StyledTextBuilder builder);

  /**
   * The group's label as a string rather than appended to a builder.
   */
  String getLabelText(TreeGroup group);
}
