package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Validates a dialog's inputs, each by its listener, whenever one of them changes.
 */
public final class ValidationManager {
  private final AbstractDialog dialog;
  /**
   * Inputs are validated in registration order. Registering an input again replaces its listener
   * but keeps its place.
   */
  private final Map<ValidatedInput, ValidationListener> inputs = new LinkedHashMap<>();

  ValidationManager(@NotNull AbstractDialog dialog) {
    this.dialog = dialog;
  }

  public void register(@NotNull ValidatedInput input, @NotNull ValidationListener listener) {
    inputs.put(input, listener);
    // Each call adds another change listener, so an input registered twice triggers validation
    // twice per change.
    input.addChangeListener(dialog::validate);
  }

  void validateInputs() throws ValidationException {
    for (Map.Entry<ValidatedInput, ValidationListener> entry : inputs.entrySet()) {
      // The first failing input stops the loop, and later inputs go unchecked.
      entry.getValue().validate(entry.getKey());
    }
  }

  /**
   * Checks one input of the dialog.
   */
  public interface ValidationListener {
    void validate(@NotNull ValidatedInput input) throws ValidationException;
  }

  /**
   * An input whose changes are validated.
   */
  public interface ValidatedInput {
    void addChangeListener(@NotNull Runnable listener);
  }
}
