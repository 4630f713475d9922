package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The branches of a Git repository, changed through git: local branches and remote-tracking ones.
 */
public final class BranchStore {
  private final Runner git;
  @Nullable
  private final File svnMetadata;

  BranchStore(@NotNull Runner git) {
    this(git, null);
  }

  /**
   * @param svnMetadata where git-svn keeps its data: removing a branch deletes it in the SVN repository and removes its data there
   */
  BranchStore(@NotNull Runner git, @Nullable File svnMetadata) {
    this.git = git;
    this.svnMetadata = svnMetadata;
  }

  /**
   * Deletes the branch (a local one even when not merged; a remote-tracking one only here, not on
   * its remote).
   */
  public void remove(@NotNull RefState branch, @NotNull TaskParams params) {
    // When git-svn metadata is set, removal goes through SVN instead of git branch, for local and
    // remote-tracking branches alike.
    if (svnMetadata != null) {
      // The branch's URL is in the git-svn-id line of its tip: "URL@revision uuid".
      final String id = git.runChecked("log", "-1", "--format=%(trailers:key=git-svn-id,valueonly)", branch.getFullName()).getOutput().get(0);
      // Keeps everything before the last '@' of "URL@revision uuid". Empty output makes get(0)
      // throw, and an id without '@' makes substring throw.
      new SvnClient(git.getWorkDir(), id.substring(0, id.lastIndexOf('@'))).remove("Delete branch " + branch.getShortName());
      FileUtils.delete(new File(svnMetadata, branch.getFullName()));
    }
    else if (branch.isRemote()) {
      git.runChecked("branch", "-d", "-r", branch.getName());
    }
    else {
      // -D deletes even when the branch is not merged; -d -r above drops only the local
      // remote-tracking ref.
      git.runChecked("branch", "-D", branch.getName());
    }
  }

  /**
   * Renames a local branch; a branch of the new name must not exist.
   */
  public void rename(@NotNull String oldName, @NotNull String newName, @NotNull TaskParams params) {
    // Without a force flag, git branch -m refuses to overwrite an existing newName.
    git.runChecked("branch", "-m", oldName, newName);
  }
}
