package norterex;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.syntevo.common.gui.MenuBuilder;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One push item of a menu.
 */
final class ActionItem implements Consumer<MenuBuilder> {

  private final Runnable action;
  private final String text;
  private final String toolTip;
  private final Image image;
  /**
   * Null means the item is always enabled, as createItem passes for plain items.
   */
  private final BooleanSupplier enabled;

  /**
   * Text is required; toolTip, image and enabled may be null.
   */
  ActionItem(@NotNull Runnable action, @NotNull String text, @Nullable String toolTip, @Nullable Image image,
             @Nullable BooleanSupplier enabled) {
    this.action = action;
    this.text = text;
    this.toolTip = toolTip;
    this.image = image;
    this.enabled = enabled;
  }

  /**
   * An item without image that is always enabled.
   */
  @NotNull
  static ActionItem createItem(@NotNull Runnable action, @NotNull String text, @Nullable String toolTip) {
    return new ActionItem(action, text, toolTip, null, null);
  }

  /**
   * The item for a registered action; its image is shown only when the defaults allow menu images.
   */
  @NotNull
  static ActionItem createItem(@NotNull JAction action, boolean showImage) {
    // The image is dropped unless showImage is true; the enabled state comes from the action.
    return new ActionItem(action.getAction(), action.getText(), action.getDescription(),
                          showImage ? action.getImage() : null, action.getEnabled());
  }

  @Override
  public void accept(@NotNull MenuBuilder builder) {
    // The enabled supplier is passed on as is.
    builder.addPush(text, toolTip, image, action, enabled);
  }
}
