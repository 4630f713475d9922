package norterex;

import java.util.List;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs and remotes of a Git repository.
 */
public final class RefLister {
  private final List<ConfiguredRemote> remotes;

  private RefLister(@NotNull List<ConfiguredRemote> remotes) {
    this.remotes = remotes;
  }

  /**
   * The refs and remotes as the configuration gives them now.
   */
  @NotNull
  public static RefLister of(@NotNull Config config, @NotNull RefStore refs) {
    // Reads the remotes once; later configuration changes need a new RefLister.
    return new RefLister(ConfiguredRemote.readAll(config));
  }

  /**
   * The configured remotes.
   */
  @NotNull
  public List getRemotes() {
    // The list kept inside, not a copy.
    return remotes;
  }

  /**
   * The configured remote of the name.
   *
   * @throws RebaseException when no remote of the name is configured
   */
  @NotNull
  public Remote getRemote(@Nullable RefKey name) {
    for (ConfiguredRemote remote : remotes) {
      // A null name matches nothing, so it always ends in the exception.
      if (name != null && remote.getRemoteName().equals(name.getName())) {
        return remote;
      }
    }
    throw new RebaseException("No remote " + name + " is configured.");
  }

  /**
   * Whether the remote branch is present only here: its remote is no configured one, as the
   * branches of a Subversion repository (git-svn) are not.
   */
  public boolean isPresent(@NotNull RefState branch) {
    for (ConfiguredRemote remote : remotes) {
      // A branch without a key matches no remote and so counts as present only here.
      if (branch.getKey() != null && remote.getRemoteName().equals(branch.getKey().getName())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Sets the branch's upstream, or with null removes it (git branch --unset-upstream).
   */
  public static void resetTracking(@NotNull RefState branch, @Nullable RefState upstream, @NotNull TaskParams params,
                                   @NotNull ScopedHandle handle) {
    if (upstream == null) {
      // Naming the branch lets this work on a branch that is not checked out.
      handle.getRunner().runChecked("branch", "--unset-upstream", branch.getName());
    }
    else {
      // The upstream is passed by its name as stored; the branch is named last, so it need not be
      // the current one.
      handle.getRunner().runChecked("branch", "--set-upstream-to=" + upstream.getName(), branch.getName());
    }
  }

  /**
   * Adds the local branches and the remote-tracking branches of the repository.
   */
  public static void collectRefs(@NotNull java.util.List<RefState> local, @NotNull java.util.List<RefState> remote,
                                 @NotNull GitRepository repository) {
    try {
      for (org.eclipse.jgit.lib.Ref ref : repository.getRepository().getRefDatabase().getRefs()) {
        // Full names are kept, e.g. refs/heads/main and refs/remotes/origin/main; tags and other
        // refs are skipped.
        if (ref.getName().startsWith(org.eclipse.jgit.lib.Constants.R_HEADS)) {
          local.add(RefState.of(ref.getName()));
        }
        else if (ref.getName().startsWith(org.eclipse.jgit.lib.Constants.R_REMOTES) && !ref.isSymbolic()) {
          remote.add(RefState.of(ref.getName()));
        }
      }
    }
    catch (java.io.IOException e) {
      // The IOException becomes an unchecked RebaseException carrying it as cause.
      throw new RebaseException(e);
    }
  }

  /**
   * The repository's tags.
   */
  @NotNull
  public static java.util.Set<RefState> listTags(@NotNull GitRepository repository) {
    // A HashSet, so tags come back in no particular order.
    final java.util.Set<RefState> tags = new java.util.HashSet<>();
    try {
      // Only refs under refs/tags/ are read.
      for (org.eclipse.jgit.lib.Ref ref : repository.getRepository().getRefDatabase().getRefsByPrefix(org.eclipse.jgit.lib.Constants.R_TAGS)) {
        tags.add(RefState.of(ref.getName()));
      }
    }
    catch (java.io.IOException e) {
      throw new RebaseException(e);
    }
    return tags;
  }
}
