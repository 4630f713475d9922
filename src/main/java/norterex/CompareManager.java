/*
 * Picks which two states of a file to compare and queues a compare operation for it. EntryFlags
 * derives three flags from each file status, and these flags plus the CompareOption switch choose
 * a CompareMode. startCompare maps the mode to an AbstractCompareOperation and runs it through the
 * JobRunner. For a single entry whose choice is ambiguous, a dialog asks the user and
 * DeferredCompare starts the compare once the choice is confirmed.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CompareManager
{
  private final FilterContext filterContext;
  private final CompareTool compareTool;
  private final CompareOption option;
  private final JobRunner operationQueue;

  public CompareManager(CompareTool compareTool, CompareOption option, FilterContext filterContext, JobRunner operationQueue)
  {
    this.compareTool = compareTool;
    this.option = option;
    this.filterContext = filterContext;
    this.operationQueue = operationQueue;
  }

  public void compareEntry(FileStatus status)
  {
    EntryFlags flags = new EntryFlags(status);
    // This is the only case routed through the dialog; all other cases start immediately in the
    // foreground.
    if (flags.isUnmerged && flags.isConflict) {
      // ambiguous: let the user pick which states to compare
      CompareModeDialog dialog = new CompareModeDialog(status.getPath().getName(), this.filterContext);
      dialog.open(new DeferredCompare(this, status, dialog));
    } else {
      CompareMode compareType;
      // For example, a working tree that is modified with an index status of ADDED gives
      // INDEX_VS_WORKING_TREE. An index status of MODIFIED with an unmodified working tree gives
      // HEAD_VS_INDEX when the option is off, and HEAD_VS_WORKING_TREE when it is on.
      if ((flags.isUnmerged) && (flags.isStaged))
        compareType = CompareMode.INDEX_VS_WORKING_TREE;
      else if ((flags.isConflict) && (!this.option.isEnabled()))
        compareType = CompareMode.HEAD_VS_INDEX;
      else {
        compareType = CompareMode.HEAD_VS_WORKING_TREE;
      }
      startCompareEntry(status, compareType, true);
    }
  }

  public void compareEntries(List statusList)
  {
    // A one-element list takes the single-entry path, which may open the dialog. An empty list
    // starts nothing.
    if (statusList.size() == 1) {
      compareEntry((FileStatus)statusList.get(0));
      return;
    }

    // Keyed by FileStatus, so equal statuses collapse into one compare, and start order follows
    // HashMap iteration rather than list order.
    Map compareTypeByEntry = new HashMap();
    Iterator iterator = statusList.iterator();
    while (iterator.hasNext()) {
      FileStatus status = (FileStatus)iterator.next();
      EntryFlags flags = new EntryFlags(status);
      CompareMode compareType;
      // With several entries no dialog is shown, so the ambiguous case defaults to
      // HEAD_VS_WORKING_TREE.
      if ((flags.isUnmerged) && (flags.isConflict))
        compareType = CompareMode.HEAD_VS_WORKING_TREE;
      else if ((flags.isUnmerged) && (flags.isStaged))
        compareType = CompareMode.INDEX_VS_WORKING_TREE;
      else if ((flags.isConflict) && (!this.option.isEnabled()))
        compareType = CompareMode.HEAD_VS_INDEX;
      else {
        compareType = CompareMode.HEAD_VS_WORKING_TREE;
      }
      compareTypeByEntry.put(status, compareType);
    }

    iterator = compareTypeByEntry.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      // Batch compares start in the background.
      startCompareEntry((FileStatus)entry.getKey(), (CompareMode)entry.getValue(), false);
    }
  }

  public void compareFile(FileReference file, CompareMode type)
  {
    startCompare(file, type, true);
  }

  public void startCompare(FileReference file, CompareMode type, boolean foreground)
  {
    AbstractCompareOperation action;
    // Any mode other than these three raises GitRuntimeException before anything is queued.
    if (type == CompareMode.INDEX_VS_WORKING_TREE) {
      action = new IndexVsWorkingTreeCompareOperation(file, this.compareTool, foreground);
    }
    else if (type == CompareMode.HEAD_VS_WORKING_TREE)
      action = new WorkingTreeDiffAction(file, this.compareTool, foreground);
    else if (type == CompareMode.HEAD_VS_INDEX)
      action = new IndexVsHeadCompareOperation(file, this.compareTool, foreground);
    else
      throw new GitRuntimeException();
    this.operationQueue.run(action, new JobName(CompareMessages.compareTitle()));
  }

  void startCompareEntry(FileStatus status, CompareMode type, boolean foreground)
  {
    startCompare(status.toFile(true), type, foreground);
  }
}
