package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Command line arguments from push refspecs.
 */
final class ArgUtils {
  private ArgUtils() {
  }

  /**
   * One argument per refspec; the empty spec (git's default push) gives none.
   */
  @NotNull
  static List<String> expand(@NotNull List<PushRefSpec> refs) {
    final List<String> args = new ArrayList<>();
    for (PushRefSpec spec : refs) {
      // Empty specs are skipped, so a list of only empty specs gives no arguments.
      if (!spec.isEmpty()) {
        args.add(spec.toString());
      }
    }
    return args;
  }
}
