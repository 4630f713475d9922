/*
 * Background operation that compares pairs of file revisions. run opens a session on the
 * repository and calls compareAll, which works through each pair in turn. compareAll copies each
 * side's content at its commit into a temp file, labels both sides and asks the compare tool for a
 * result. Non-null results are gathered into one CompositeCompareResult, and the session is
 * released when compareAll returns or throws.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MultiFileCompareOperation extends BackgroundOperation
{
  private final List pairs;
  private final CompareTool compareTool;
  private final LocalRepository repository;
  private final TaskContext sessionFactory;

  @NotNull
  public static TaskResult compareAll(@NotNull LocalRepository repository, @NotNull List pairs, @NotNull ScopedHandle context, @NotNull CompareTool compareTool, @NotNull ProgressMonitor observer, @NotNull CancelCheck shouldAbort, @NotNull FilterContext filterContext)
    throws RebaseException
  {
    List results = new ArrayList();
    // Only a single pair is compared interactively; with two or more pairs every compare is
    // non-interactive.
    boolean interactive = pairs.size() == 1;
    Iterator iterator = pairs.iterator();
    while (iterator.hasNext()) {
      Pair sidePair = (Pair)iterator.next();

      FileRevision left = (FileRevision)sidePair.getFirst();
      FileRevision right = (FileRevision)sidePair.getSecond();
      try
      {
        // A null side yields no file, which the compare shows empty, so added or deleted files still compare.
        File leftFile = writeSideToTempFile(resolveSide(left, context), left);

        File rightFile = writeSideToTempFile(resolveSide(right, context), right);

        // either side may be missing (added or deleted file)
        RepositoryFile file = new RepositoryFile(repository, right != null ? right.getPath() : left.getPath());
        String leftPath = left != null ? left.getPath().getName() : right.getPath().getName();
        String rightPath = right != null ? right.getPath().getName() : left.getPath().getName();

        // " (Before)" is added to the left label only when both names match. For example,
        // "Foo.java" on both sides gives the labels "Foo.java (Before)" and "Foo.java", while a
        // rename keeps both plain names.
        CompareSide leftSide = new CompareSide(leftFile, leftPath + (Compare.equal(leftPath, rightPath) ? " (Before)" : ""), null, compareTool.getContext(file, false), 
          context.getEncoding(), null);
        CompareSide rightSide = new CompareSide(rightFile, rightPath, null, compareTool.getContext(file, false), 
          context.getEncoding(), null);
        TaskResult result = compareTool.compare(leftSide, rightSide, rightPath, 
          interactive, filterContext);
        if (result != null) {
          results.add(result);
        }
      } catch (IOException e) {
        // The exception ends the loop, so later pairs are not compared and results gathered so far
        // are not returned.
        throw new RebaseException("Could not open the file compare tool.", e);
      }
    }
    return new CompositeCompareResult(results);
  }

  public MultiFileCompareOperation(@NotNull List pairs, CompareTool compareTool, LocalRepository repository, TaskContext sessionFactory, @NotNull Workspace workspace)
  {
    super(workspace);
    this.pairs = pairs;
    this.compareTool = compareTool;
    this.repository = repository;
    this.sessionFactory = sessionFactory;
  }

  @Override
  protected TaskResult run(@NotNull ProgressMonitor observer, @NotNull CancelCheck cancelCheck, @NotNull FilterContext filterContext)
    throws RebaseException
  {
    ScopedHandle context = this.sessionFactory.open(this.repository);
    try {
      return compareAll(this.repository, this.pairs, context, this.compareTool, observer, cancelCheck, filterContext);
    }
    finally {
      context.release();
    }
  }

  /**
   * A null side resolves to no content; otherwise the content is read at the side's commit.
   */
  private static RevisionContent resolveSide(@Nullable FileRevision side, @NotNull ScopedHandle context)
  {
    if (side == null)
      return null;
    return RevisionContent.of(context, side.getPath(), Revision.of(side.getCommit()));
  }

  private static File writeSideToTempFile(@Nullable ContentSource data, @Nullable FileRevision side)
    throws IOException
  {
    File tempFile = TempFiles.create("compare", "", side != null ? side.getPath().getName() : "");

    // Creating the file fixes its name, and deleting it means FileOutputStream recreates it only
    // when there is content to write.
    tempFile.delete();
    if (data != null) {
      InputStream in = data.open();
      try {
        FileOutputStream out = new FileOutputStream(tempFile);
        try {
          FileUtils.copy(in, out);
        } finally {
          // The output stream is closed before the input stream, and both are closed even if the
          // copy fails.
          out.close();
        }
      } finally {
        in.close();
      }
    }
    return tempFile;
  }
}
