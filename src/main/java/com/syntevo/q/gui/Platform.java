package com.syntevo.q.gui;

import com.syntevo.common.gui.GuiThread;
import norterex.Checks;

/**
 * Thread rules of the background queues.
 */
public final class Platform {
  private Platform() {
  }

  /**
   * Fails on the GUI thread: the caller blocks on the network or disk and runs on a background queue.
   */
  public static void assertQueueThread() {
    // Called first in blocking work, so a call from the GUI thread fails before anything blocks.
    Checks.check(!GuiThread.isGuiThread());
  }
}
