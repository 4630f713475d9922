/*
 * Compares one file's staged content with its working-tree file. The index version is fetched to a
 * file first. Both sides then go to the compare tool with labels, the shared compare context and
 * the context's encoding, and the compare tool's result is returned.
 */
package norterex;

import java.io.File;

/**
 * Compares the index (left) against the working tree (right) for one file.
 */
final class IndexVsWorkingTreeCompareOperation extends AbstractCompareOperation {
  private static final Log LOG = Logs.getLog("norterex.compare");
  private final CompareTool compareTool;
  private final boolean interactive;

  IndexVsWorkingTreeCompareOperation(FileReference file, CompareTool compareTool, boolean interactive) {
    super(file, compareTool);
    this.compareTool = compareTool;
    this.interactive = interactive;
  }

  @Override
  protected TaskResult runCompare(FileReference file, ScopedHandle context, FilterContext filterContext) throws RebaseException {
    LOG.debug("Compare Working Tree vs. Index " + file);
    // The index content has no file of its own on disk, so it is fetched for Revision.INDEX first.
    final File indexFile = fetchToTempFile(file.getPath(), Revision.INDEX, context);
    final File workingTreeFile = file.getFile();
    final CompareContext compareContext = getCompareContext();
    // Only the right side gets a WorkingTreeContent and the file reference; the left side passes
    // null for both. The labels add " (Index)" and " (Working Tree)", and interactive is passed on
    // unchanged.
    return compareTool.compare(new CompareSide(indexFile, file.getDisplayName() + " (Index)", null, compareContext, context.getEncoding(), null),
                               new CompareSide(workingTreeFile, file.getDisplayName() + " (Working Tree)", new WorkingTreeContent(workingTreeFile, compareContext, compareContext),
                                               compareContext, context.getEncoding(), file), file.getDisplayName(), interactive, filterContext);
  }
}
