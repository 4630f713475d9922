/*
 * Reads the git configuration it was given to decide between merging and rebasing; decide takes
 * only the branch argument into account.
 */
package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository's choice between merging and rebasing: `branch.NAME.rebase`, else `pull.rebase`.
 */
final class RebasePolicy {
  private final Config config;

  private RebasePolicy(@NotNull Config config) {
    this.config = config;
  }

  @NotNull
  static RebasePolicy forRepository(@NotNull LocalRepository repository, @NotNull Config config) {
    return new RebasePolicy(config);
  }

  @NotNull
  RebasePlan decide(@Nullable RefState branch, @Nullable RefState reference) {
    // The branch-level key counts only for a local branch that has it set; otherwise pull.rebase
    // is read.
    final String value = branch != null && branch.isLocal() && config.getString("branch", branch.getName(), "rebase") != null
                         ? config.getString("branch", branch.getName(), "rebase") : config.getString("pull", null, "rebase");
    // Any set value other than "false" (in any case) or "0" means rebase. "true" or "interactive"
    // give REBASE, while an unset value, "FALSE" or "0" give MERGE.
    return value != null && !value.equalsIgnoreCase("false") && !value.equals("0") ? RebasePlan.REBASE : RebasePlan.MERGE;
  }
}
