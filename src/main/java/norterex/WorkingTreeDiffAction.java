package norterex;

import java.io.File;

final class WorkingTreeDiffAction extends AbstractCompareOperation {

  private static final Log logger = Logs.getLog("norterex.compare");
  private final CompareTool compareTool;
  private final boolean interactive;

  public WorkingTreeDiffAction(FileReference file, CompareTool compareTool, boolean interactive) {
    super(file, compareTool);
    this.compareTool = compareTool;
    this.interactive = interactive;
  }

  @Override
  protected TaskResult runCompare(FileReference file, ScopedHandle context, FilterContext filterContext)
      throws RebaseException {
    logger.debug("Compare Working Tree vs. Head " + file);

    // A path with no HEAD version gives an empty HEAD side.
    File headFile = fetchToTempFileOrEmpty(file.getPath(), Revision.HEAD, context);

    // The working-tree side reads the live file directly rather than a fetched copy, so edits made
    // while the diff is open are the ones shown.
    File workingTreeFile = file.getFile();
    CompareContext compareContext = getCompareContext();
    WorkingTreeContent content = new WorkingTreeContent(workingTreeFile, compareContext, compareContext);

    // Only the working-tree side gets the content wrapper and the file, so only that side is
    // tied back to the file being edited.
    return compareTool.compare(new CompareSide(headFile, file.getDisplayName() + " (HEAD)", null, getCompareContext(), context.getEncoding(), null), new CompareSide(workingTreeFile, file.getDisplayName()
                + " (Working Tree)", content, compareContext, context.getEncoding(), file), file.getDisplayName(), interactive, filterContext);
  }
}
