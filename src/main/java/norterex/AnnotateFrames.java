package norterex;

import java.io.File;
import java.io.IOException;

import com.syntevo.common.gui.GuiThread;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the blame of a file of a Git repository: walks the commits that changed the file, newest
 * first, through BlameWalker, then shows the AnnotateFrame.
 */
final class AnnotateFrames {
  private static final Log LOG = Logs.getLog("norterex.annotate");

  private AnnotateFrames() {
  }

  /**
   * Builds the blame on the calling thread and opens the window on the GUI thread.
   *
   * @return false when the file is in no Git repository or in no commit
   */
  static boolean open(@NotNull AppContext app, @NotNull File file) {
    // Searches upward from the file's folder. getGitDir stays null when no repository encloses it.
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(file.getParentFile());
    if (builder.getGitDir() == null) {
      return false;
    }
    try (Repository repository = builder.build()) {
      final File root = repository.getWorkTree();
      // The path is relative to the work tree. Example: root /r and file /r/src/A.java give
      // src/A.java.
      final RefConstants path = RefConstants.of(root.toPath().relativize(file.toPath()).toString());
      final BlameModel model = new BlameModel();
      final BlameWalker walker = blame(repository, path, model);
      if (walker == null) {
        return false;
      }
      final String title = path.getName() + (walker.isBinary() ? " (binary)" : "") + " - Blame";
      // Waits for the window to open; the repository is closed only after this returns.
      GuiThread.invokeAndWait(() -> {
        final RepositoryContext context = RepositoryContext.open(root, new FilterContext(null));
        context.setPath(path);
        new AnnotateFrame(context, new CommandRegistry(), model, title, app, app.getProjectWindows()).open();
      });
      return true;
    }
    catch (IOException | RebaseException e) {
      // Failures are logged and reported as false instead of propagating.
      LOG.warn("No blame for " + file + ": " + e.getMessage());
      return false;
    }
  }

  /**
   * Adds the commits that changed the file to the model and writes the debug blame file.
   *
   * @return the walker, or null when no commit has the file
   */
  @Nullable
  static BlameWalker blame(@NotNull Repository repository, @NotNull RefConstants path, @NotNull BlameModel model) throws IOException {
    // Null for an unborn HEAD, that is, a repository without commits.
    final ObjectId head = repository.resolve(Constants.HEAD);
    if (head == null) {
      return null;
    }
    final BlameWalker walker = new BlameWalker(model, repository, new CommitInfoOptions());
    boolean found = false;
    try (RevWalk walk = new RevWalk(repository)) {
      // ANY_DIFF together with the path filter keeps only the commits in which this path differs
      // from its parents.
      walk.setTreeFilter(AndTreeFilter.create(PathFilter.create(path.getRelativePath()), TreeFilter.ANY_DIFF));
      walk.markStart(walk.parseCommit(head));
      for (RevCommit commit : walk) {
        walker.addCommit(commit, path);
        found = true;
      }
    }
    if (!found) {
      return null;
    }
    // Reached only when at least one commit touched the file.
    walker.finish(true);
    BlameOutputDumper.dumpBlame(model);
    return walker;
  }
}
