package com.syntevo.dvcs.core.util.jna;

import java.io.File;

/**
 * Prepares the folder that native helper libraries are unpacked into (system property
 * jna.tmpdir, set by the application before init).
 */
public final class JnaSupport {
  private static boolean initialized;

  private JnaSupport() {
  }

  public static synchronized void init() {
    // Runs once per process; later calls do nothing, even if jna.tmpdir has changed.
    if (initialized) {
      return;
    }
    final String tmpDir = System.getProperty("jna.tmpdir");
    if (tmpDir != null) {
      // Also creates missing parent folders; an existing folder is left as is.
      new File(tmpDir).mkdirs();
    }
    initialized = true;
  }
}
