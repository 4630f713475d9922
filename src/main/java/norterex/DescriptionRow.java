package norterex;

import com.syntevo.q.gui.StyledTextBuilder;

/**
 * One "Label: value" row of a ref's tooltip; writes nothing when it has no value.
 */
interface DescriptionRow {
  /**
   * Appends nothing without a value, so callers need not check first.
   */
  void appendTo(StyledTextBuilder builder);
}
