package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The text shown for a ref label.
 */
public interface LabelFormatter {
  LabelFormatter NAME = new LabelFormatter() {
    @Override
    public String getLabel(@NotNull LabelRef ref) {
      return ref.getName();
    }
  };

  String getLabel(@NotNull LabelRef ref);
}
