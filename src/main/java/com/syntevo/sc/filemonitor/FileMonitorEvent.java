/*
 * Keeps one bounded history of the latest 200 events, shared by every monitor, for diagnosis.
 * record appends under the deque's lock and drops the oldest entries, while getRecentEvents copies
 * under the same lock, so readers get a stable snapshot.
 */
package com.syntevo.sc.filemonitor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Something the file monitor saw or did. The most recent events are kept for diagnosis.
 */
public final class FileMonitorEvent {
  private static final int MAX_RECENT = 200;
  /**
   * Static, so all FileMonitor instances write into one history.
   */
  private static final Deque<FileMonitorEvent> recent = new ArrayDeque<>();

  private final long time;
  private final FileMonitorEventType type;
  private final String details;

  private FileMonitorEvent(long time, @NotNull FileMonitorEventType type, @NotNull String details) {
    this.time = time;
    this.type = type;
    this.details = details;
  }

  /**
   * Records an event among the recent ones.
   */
  @NotNull
  public static FileMonitorEvent record(@NotNull FileMonitorEventType type, @NotNull String details) {
    // Wall-clock milliseconds are taken before the lock, so under contention the order in the
    // deque can differ slightly from the order of the times.
    final FileMonitorEvent event = new FileMonitorEvent(System.currentTimeMillis(), type, details);
    synchronized (recent) {
      recent.addLast(event);
      // Example: the 201st record removes the first one, keeping the size at 200.
      while (recent.size() > MAX_RECENT) {
        recent.removeFirst();
      }
    }
    return event;
  }

  /**
   * The recent events, oldest first.
   */
  @NotNull
  public static List<FileMonitorEvent> getRecentEvents() {
    synchronized (recent) {
      return new ArrayList<>(recent);
    }
  }

  public long getTime() {
    return time;
  }

  @NotNull
  public FileMonitorEventType getType() {
    return type;
  }

  @NotNull
  public String getDetails() {
    return details;
  }

  @Override
  public String toString() {
    return type.getName() + " " + details;
  }
}
