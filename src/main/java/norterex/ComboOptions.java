package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The options of a {@link ComboField}: a text shown for each value.
 */
public final class ComboOptions {
  final List<String> texts = new ArrayList<>();
  final List<Object> values = new ArrayList<>();

  /**
   * Appends one text and one value together, so both lists keep the same length and index i pairs
   * them.
   */
  void add(@NotNull String text, @Nullable Object value) {
    texts.add(text);
    values.add(value);
  }
}
