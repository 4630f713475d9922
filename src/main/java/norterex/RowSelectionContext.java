package norterex;

import com.syntevo.q.gui.Indicator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the columns of a commit list read of the list beyond their row.
 */
public interface RowSelectionContext {
  /**
   * Why the row may not be rewritten, or null if it may.
   */
  @Nullable
  Indicator getRewriteBlocker(@NotNull ListRow row);
}
