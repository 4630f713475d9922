/*
 * Adapts JFace's logger interface to the app log: the status severity picks the level, and errors
 * and warnings also carry the status exception.
 */
package norterex;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.util.ILogger;

/**
 * Routes JFace's own messages to the log "norterex.jface".
 */
class JFaceLog implements ILogger {
  final NorteRexApp owner;
  private final Log log = Logs.getLog("norterex.jface");

  JFaceLog(final NorteRexApp owner) {
    this.owner = owner;
  }

  public void log(IStatus status) {
    if (status.getSeverity() == IStatus.ERROR) {
      log.error(status.getMessage(), status.getException());
    }
    else if (status.getSeverity() == IStatus.WARNING) {
      log.warn(status.getMessage(), status.getException());
    }
    else {
      log.info(status.getMessage());
    }
  }
}
