package norterex;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.Nullable;

final class DocumentSaver implements DocumentSaveHandler, DocumentGroupSaveHandler {

  @Nullable
  final FilterContext callback;

  final OnceFlag lockA;
  final OnceFlag lockB;
  final ErrorNotifier notifier;

  public DocumentSaver(OnceFlag lockA, OnceFlag lockB,
      ErrorNotifier notifier, @Nullable FilterContext callback) {
    this.lockA = lockA;
    this.lockB = lockB;
    this.notifier = notifier;
    this.callback = callback;
  }

  @Override
  public void saveDocument(final Document document) throws SaveFailedException {
    // Proceed only while the flag is open; it is reopened only after a failed save.
    synchronized (lockA) {
      if (!lockA.isOpen()) {
        return;
      }
      // Closing inside the lock means concurrent callers see the flag closed and skip.
      lockA.close();
    }
    try {
      DocumentWriter.save(document, callback);
    } catch (final RebaseException re) {
      if (callback != null) {
        ExceptionHandler.handle(re, true, callback);
      }
      // Notification and reopening run later on the GUI thread, so the flag stays closed until
      // then.
      GuiThread.asyncExec(new NotifyAndUnlockDocument(this));
      throw new SaveFailedException();
    }
  }

  @Override
  public void saveDocument(final DocumentGroup document)
      throws SaveFailedException {
    // Same once-only rule as for single documents, with its own flag so the two kinds of save do
    // not block each other.
    synchronized (lockB) {
      if (!lockB.isOpen()) {
        return;
      }
      lockB.close();
    }
    try {
      DocumentWriter.saveGroup(document);
    } catch (final RebaseException re) {
      if (callback != null) {
        ExceptionHandler.handle(re, true, callback);
      }
      GuiThread.asyncExec(new NotifyAndUnlockDocumentGroup(this));
      throw new SaveFailedException();
    }
  }

}
