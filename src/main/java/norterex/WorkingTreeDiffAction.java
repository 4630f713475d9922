package norterex;

import java.io.File;

final class WorkingTreeDiffAction extends AbstractCompareOperation {

  private static final Log logger = Logs.getLog("norterex.compare");
  private final CompareTool differ;
  private final boolean fullContext;

  public WorkingTreeDiffAction(FileReference settings, CompareTool differ, boolean fullContext) {
    super(settings, differ);
    this.differ = differ;
    this.fullContext = fullContext;
  }

  @Override
  protected TaskResult runCompare(FileReference request, ScopedHandle scope, FilterContext filterContext)
      throws RebaseException {
    logger.debug("Compare Working Tree vs. Head " + request);

    // A path with no HEAD version gives an empty HEAD side.
    File oldFile = fetchToTempFileOrNull(request.getPath(), Revision.HEAD, scope);

    // The working-tree side reads the live file directly rather than a fetched copy, so edits made
    // while the diff is open are the ones shown.
    File newFile = request.getFile();
    CompareContext revisionCache = getCachedResult();
    WorkingTreeContent shader = new WorkingTreeContent(newFile, revisionCache, revisionCache);

    // Only the working-tree side gets the content wrapper and the request, so only that side is
    // tied back to the file being edited.
    return differ.compare(new CompareSide(oldFile, request.getDisplayName() + " (HEAD)", null, getCachedResult(), scope.getEncoding(), null), new CompareSide(newFile, request.getDisplayName()
                + " (Working Tree)", shader, revisionCache, scope.getEncoding(), request), request.getDisplayName(), fullContext, filterContext);
  }
}
