package norterex;

import java.io.File;

/**
 * Compares the index (left) against the working tree (right) for one file.
 */
final class IndexVsWorkingTreeCompareOperation extends AbstractCompareOperation {
  private static final Log LOG = Logs.getLog("norterex.compare");
  private final CompareTool compareTool;
  private final boolean interactive;

  IndexVsWorkingTreeCompareOperation(FileReference settings, CompareTool compareTool, boolean interactive) {
    super(settings, compareTool);
    this.compareTool = compareTool;
    this.interactive = interactive;
  }

  @Override
  protected TaskResult runCompare(FileReference settings, ScopedHandle context, FilterContext filterContext) throws RebaseException {
    LOG.debug("Compare Working Tree vs. Index " + settings);
    final File indexFile = fetchToTempFile(settings.getPath(), Revision.INDEX, context);
    final File workingTreeFile = settings.getFile();
    final CompareContext cache = getCachedResult();
    return compareTool.compare(new CompareSide(indexFile, settings.getDisplayName() + " (Index)", null, cache, context.getEncoding(), null),
                               new CompareSide(workingTreeFile, settings.getDisplayName() + " (Working Tree)", new WorkingTreeContent(workingTreeFile, cache, cache),
                                               cache, context.getEncoding(), settings), settings.getDisplayName(), interactive, filterContext);
  }
}
