package norterex;

import com.syntevo.common.gui.DropDownModel;
import org.jetbrains.annotations.NotNull;

/**
 * An action that has a drop-down menu of further actions.
 */
public interface MenuProvider {
  /**
   * Asked for the drop-down's items; must not return null.
   */
  @NotNull
  DropDownModel getDropDownModel();
}
