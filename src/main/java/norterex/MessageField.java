package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled multi-line text field with a status line below it.
 */
public interface MessageField {
  /**
   * Creates the controls.
   */
  void initialize();

  /**
   * The text, or null when it is blank.
   */
  @Nullable
  String getText();

  /**
   * Null empties the field; blank text then makes getText return null.
   */
  void setText(@Nullable String text);

  void clear();

  @NotNull
  Text getTextControl();

  @NotNull
  Control getControl();

  @NotNull
  Control getStatusControl();

  /**
   * Listeners are told on every modification and get the text as getText returns it.
   */
  void addChangeListener(@NotNull TextChangeListener listener);

  /**
   * The dialog's buttons follow the field's validity.
   */
  void registerWith(@NotNull BindingContext context);

  boolean isEditable();

  void setEditable(boolean editable);
}
