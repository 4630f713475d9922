/*
 * Kinds of monitor events, each with the lower-case name that FileMonitorEvent.toString puts
 * before the details, e.g. "overflow /repo".
 */
package com.syntevo.sc.filemonitor;

import org.jetbrains.annotations.NotNull;

/**
 * Kinds of {@link FileMonitorEvent}.
 */
public enum FileMonitorEventType {
  STARTED("started"),
  STOPPED("stopped"),
  CREATED("created"),
  MODIFIED("modified"),
  DELETED("deleted"),
  OVERFLOW("overflow"),
  NOTIFIED("notified"),
  FAILED("failed");

  private final String name;

  FileMonitorEventType(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }
}
