package norterex;

import java.io.File;

/**
 * Compares HEAD (left) against the index (right) for one file.
 */
final class IndexVsHeadCompareOperation extends AbstractCompareOperation
{
  private static final Log LOG = Logs.getLog("norterex.compare");
  private final CompareTool compareTool;
  private final boolean interactive;

  public IndexVsHeadCompareOperation(FileReference settings, CompareTool compareTool, boolean interactive)
  {
    super(settings, compareTool);
    this.compareTool = compareTool;
    this.interactive = interactive;
  }

  protected TaskResult runCompare(FileReference settings, ScopedHandle context, FilterContext filterContext)
    throws RebaseException
  {
	LOG.debug("Compare Index vs. HEAD " + settings);
    // Both sides must exist; a file missing in HEAD or the index aborts the compare.
    File tempTargetFile = fetchToTempFile(settings.getPath(), Revision.HEAD, context);
    File tempSourceFile = fetchToTempFile(settings.getPath(), Revision.INDEX, context);

    // Both sides share the cached context from the compare tool.
    CompareSide toFile = new CompareSide(tempTargetFile, settings.getDisplayName() + " (HEAD)", null, getCachedResult(), 
      context.getEncoding(), null);
    CompareSide fromFile = new CompareSide(tempSourceFile, settings.getDisplayName() + " (Index)", null, getCachedResult(), 
      context.getEncoding(), settings);
    return this.compareTool.compare(
      toFile, 
      fromFile, 
      settings.getDisplayName(), this.interactive, 
      filterContext);
  }
}
