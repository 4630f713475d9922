package norterex;

import com.syntevo.common.gui.GuiUtils;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the menu items of actions, following the shared GUI defaults.
 */
final class ActionFactory {

  private final GuiUtils.Defaults defaults;

  ActionFactory(@NotNull GuiUtils.Defaults defaults) {
    this.defaults = defaults;
  }

  /**
   * The item for the action, shown with the given image instead of the action's own one.
   */
  @NotNull
  public ActionItem createActionItem(@NotNull JAction action, @Nullable Image image) {
    // The image is dropped when the defaults hide menu images. The enabled state still comes from
    // the action.
    return new ActionItem(action.getAction(), action.getText(), action.getDescription(),
                          defaults.isShowMenuImages() ? image : null, action.getEnabled());
  }
}
