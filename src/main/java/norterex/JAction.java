package norterex;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A menu action: its text, description, optional image and what it runs.
 */
final class JAction {

  private final String text;
  private final String description;
  private final Image image;
  private final Runnable action;
  private final BooleanSupplier enabled;

  /**
   * Description and image are optional and may be null.
   */
  JAction(@NotNull String text, @Nullable String description, @Nullable Image image, @NotNull Runnable action) {
    // Without an enabled check, the action is always enabled.
    this(text, description, image, action, null);
  }

  /**
   * @param enabled asked whenever the menu showing the action opens; null means always enabled
   */
  JAction(@NotNull String text, @Nullable String description, @Nullable Image image, @NotNull Runnable action,
          @Nullable BooleanSupplier enabled) {
    this.text = text;
    this.description = description;
    this.image = image;
    this.action = action;
    this.enabled = enabled;
  }

  @NotNull
  public String getText() {
    return text;
  }

  @Nullable
  public String getDescription() {
    return description;
  }

  @Nullable
  public Image getImage() {
    return image;
  }

  /**
   * What runs when the action is chosen.
   */
  @NotNull
  public Runnable getAction() {
    return action;
  }

  @Nullable
  public BooleanSupplier getEnabled() {
    return enabled;
  }
}
