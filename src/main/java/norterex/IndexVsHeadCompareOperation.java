/*
 * Compares a file's HEAD content with its index content. Both revisions are copied to temp files
 * and handed to the compare tool as two labelled sides. The interactive flag is passed through to
 * the tool.
 */
package norterex;

import java.io.File;

final class IndexVsHeadCompareOperation extends AbstractCompareOperation
{
  private static final Log LOG = Logs.getLog("norterex.compare");
  private final CompareTool compareTool;
  private final boolean interactive;

  public IndexVsHeadCompareOperation(FileReference file, CompareTool compareTool, boolean interactive)
  {
    super(file, compareTool);
    this.compareTool = compareTool;
    this.interactive = interactive;
  }

  protected TaskResult runCompare(FileReference file, ScopedHandle context, FilterContext filterContext)
    throws RebaseException
  {
	LOG.debug("Compare Index vs. HEAD " + file);
    // Both fetches use the strict helper, so a file absent from HEAD or the index raises
    // RebaseException instead of comparing against an empty side.
    File headFile = fetchToTempFile(file.getPath(), Revision.HEAD, context);
    File indexFile = fetchToTempFile(file.getPath(), Revision.INDEX, context);

    CompareSide headSide = new CompareSide(headFile, file.getDisplayName() + " (HEAD)", null, getCompareContext(), 
      context.getEncoding(), null);
    // Only the index side is given the file reference; the HEAD side gets null in that position.
    CompareSide indexSide = new CompareSide(indexFile, file.getDisplayName() + " (Index)", null, getCompareContext(), 
      context.getEncoding(), file);
    return this.compareTool.compare(
      headSide, 
      indexSide, 
      file.getDisplayName(), this.interactive, 
      filterContext);
  }
}
