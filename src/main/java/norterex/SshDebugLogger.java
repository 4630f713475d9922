/*
 * Receives debug output from the Trilead SSH library. The log is looked up lazily under a lock on
 * first use; messages at level 10 or lower go to debug, and higher levels go to trace.
 */
package norterex;

import com.trilead.ssh2.DebugLogger;

class SshDebugLogger implements DebugLogger {

  private Log logger;
  final NorteRexApp owner;

  SshDebugLogger(final NorteRexApp owner) {
    this.owner = owner;
  }

  public void log(int level, String className, String message) {
    final Log sshLog;
    synchronized (this) {
      if (logger == null) {
        logger = Logs.getLog("norterex.ssh.trilead");
      }
      sshLog = logger;
    }
    if (level <= 10) {
      sshLog.debug(className + ": " + message);
    }
    else {
      sshLog.trace(className + ": " + message);
    }
  }
}
