package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

/**
 * Lists the branches of a Git repository.
 */
public final class BranchList {
  private BranchList() {
  }

  /**
   * The local branches, then the remote-tracking branches.
   *
   * @throws RebaseException if the refs can't be read
   */
  @NotNull
  public static List<RefState> getBranches(@NotNull GitRepository repository) {
    final List<RefState> branches = new ArrayList<>();
    try {
      // Local branches are added before any remote-tracking one, so callers that rely on that
      // order depend on these two loops staying in this sequence.
      for (Ref ref : repository.getRepository().getRefDatabase().getRefsByPrefix(Constants.R_HEADS)) {
        branches.add(RefState.of(ref.getName()));
      }
      for (Ref ref : repository.getRepository().getRefDatabase().getRefsByPrefix(Constants.R_REMOTES)) {
        branches.add(RefState.of(ref.getName()));
      }
    }
    catch (IOException e) {
      // A read failure on either prefix throws, and nothing collected so far is returned.
      throw new RebaseException("Could not read the branches: " + e.getMessage(), e);
    }
    return branches;
  }
}
