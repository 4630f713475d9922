package com.syntevo.q.gui;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the help page of a dialog by its topic name and number.
 */
public interface HelpTopicProvider {
  /**
   * The topic is never null, whatever name and number are passed.
   */
  @NotNull
  String getHelpTopic(@NotNull String name, int number);
}
