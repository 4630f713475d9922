package com.syntevo.sc.filemonitor;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Told by a {@link FileMonitor} that files changed. Called on the monitor's thread.
 */
public interface FileMonitorListener {
  /**
   * @param paths the changed paths relative to the monitored root ('/' separated), collected
   *              since the previous call; empty when the monitor lost track (all may have changed)
   */
  void filesChanged(@NotNull Set<String> paths);
}
