package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the user that something failed.
 */
public interface ErrorNotifier {
  /**
   * @param failed whether the work failed
   */
  void report(boolean failed, @NotNull FilterContext context);
}
