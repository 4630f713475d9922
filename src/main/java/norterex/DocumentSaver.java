/*
 * Guards two save paths, one for a single document and one for a document group, each behind its
 * own once-flag. A call checks and closes its flag under that flag's monitor, then writes. When
 * the write throws a rebase error, the error goes to the exception handler if a filter context
 * exists. A GUI-thread task is then queued to report the error and reopen the flag, and the caller
 * gets a save failure.
 */
package norterex;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.Nullable;

final class DocumentSaver implements DocumentSaveHandler, DocumentGroupSaveHandler {

  @Nullable
  final FilterContext filterContext;

  final OnceFlag documentFlag;
  final OnceFlag groupFlag;
  final ErrorNotifier notifier;

  public DocumentSaver(OnceFlag documentFlag, OnceFlag groupFlag,
      ErrorNotifier notifier, @Nullable FilterContext filterContext) {
    this.documentFlag = documentFlag;
    this.groupFlag = groupFlag;
    this.notifier = notifier;
    this.filterContext = filterContext;
  }

  @Override
  public void saveDocument(final Document document) throws SaveFailedException {
    // Proceed only while the flag is open; it is reopened only after a failed save.
    synchronized (documentFlag) {
      if (!documentFlag.isOpen()) {
        return;
      }
      // Closing inside the synchronized block makes the check and close one step, so two
      // concurrent callers cannot both get past it.
      documentFlag.close();
    }
    try {
      DocumentWriter.save(document, filterContext);
    } catch (final RebaseException re) {
      if (filterContext != null) {
        ExceptionHandler.handle(re, true, filterContext);
      }
      GuiThread.asyncExec(new NotifyAndUnlockDocument(this));
      throw new SaveFailedException();
    }
  }

  @Override
  public void saveDocument(final DocumentGroup group)
      throws SaveFailedException {
    synchronized (groupFlag) {
      if (!groupFlag.isOpen()) {
        return;
      }
      groupFlag.close();
    }
    try {
      DocumentWriter.saveGroup(group);
    } catch (final RebaseException re) {
      if (filterContext != null) {
        ExceptionHandler.handle(re, true, filterContext);
      }
      GuiThread.asyncExec(new NotifyAndUnlockDocumentGroup(this));
      throw new SaveFailedException();
    }
  }

}
