package com.syntevo.dvcs.transport.ssh;

import java.io.PrintStream;

/**
 * Where the SSH transport writes its connection log; null turns it off.
 */
public final class SshLogging {
  /**
   * Volatile because it is set on one thread and read on any.
   */
  private static volatile PrintStream logStream;

  private SshLogging() {
  }

  public static void setLogStream(PrintStream stream) {
    logStream = stream;
  }

  public static void log(String message) {
    // Read once, so a concurrent setLogStream(null) cannot null the stream between the check and
    // the call.
    final PrintStream stream = logStream;
    if (stream != null) {
      stream.println(message);
    }
  }
}
