package norterex;

import com.syntevo.q.gui.Highlight;
import com.syntevo.q.gui.StyledTextBuilder;

/**
 * Draws the ref rows of the Git ref tree and their tooltips.
 */
public interface RefRenderer<T> {
  /**
   * How the row is emphasised, null for a plain row.
   */
  Highlight colorOf(T ref);

  /**
   * Appends the ref's details for the given tree group.
   */
  void appendDetails(T ref, TreeGroup group, StyledTextBuilder builder);

  /**
   * The tooltip of the row.
   */
  void appendInfo(T ref, StyledTextBuilder builder);

  /**
   * A key that stays the same for the same ref across reloads (used to keep the selection).
   */
  String keyOf(T ref);
}
