package com.syntevo.sc.filemonitor;

import java.io.File;

import norterex.UiTaskQueue;

/**
 * Creates the file-system sources of the file monitor. Trigger files, written to wake the monitor,
 * lie in the given folder under names with the given prefix.
 */
public final class FileSystemSourceFactory {
  private final File triggerDirectory;
  private final String triggerPrefix;
  private final UiTaskQueue queue;

  /**
   * Instances come only from create, which makes the folder first.
   */
  private FileSystemSourceFactory(File triggerDirectory, String triggerPrefix, UiTaskQueue queue) {
    this.triggerDirectory = triggerDirectory;
    this.triggerPrefix = triggerPrefix;
    this.queue = queue;
  }

  public static FileSystemSourceFactory create(File triggerDirectory, String triggerPrefix, UiTaskQueue queue) {
    // The result of mkdirs is not checked. It is also false when the folder already exists.
    triggerDirectory.mkdirs();
    return new FileSystemSourceFactory(triggerDirectory, triggerPrefix, queue);
  }
}
