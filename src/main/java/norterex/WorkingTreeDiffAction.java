package norterex;

import java.io.File;

final class WorkingTreeDiffAction extends AbstractCompareOperation {

  private final DiffLauncher differ;
  private final boolean fullContext;

  public WorkingTreeDiffAction(CompareRequest settings, DiffLauncher differ, boolean fullContext) {
    super(settings, differ);
    this.differ = differ;
    this.fullContext = fullContext;
  }

  @Override
  protected TaskResult runCompare(CompareRequest request, ScopedHandle scope, FilterContext filterContext)
      throws RebaseException {
    logger.debug("Compare Working Tree vs. Head " + request);

    // The HEAD side may come back as null when the path has no HEAD version, so the diff must
    // accept a missing old file.
    File oldFile = fetchToTempFileOrNull(request.getPath(), RevisionSpec.of(RefState.HEAD), scope);

    // The working-tree side reads the live file directly rather than a fetched copy, so edits made
    // while the diff is open are the ones shown.
    File newFile = scope.getWorkingTree().getFile(request.getPath());
    RevisionCache revisionCache = getCachedResult();
    WorkingTreeContent shader = new WorkingTreeContent(newFile, revisionCache, revisionCache);

    // Only the working-tree side gets the content wrapper and the request, so only that side is
    // tied back to the file being edited.
    return differ.showDiff(new DiffSide(oldFile, request.getName() + " (HEAD)", null, getCachedResult(), scope.getOptions(), null), new DiffSide(newFile, request.getName()
                + " (Working Tree)", shader, revisionCache, scope.getOptions(), request), request.getName(), fullContext, filterContext);
  }
}
