package com.syntevo.common.gui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles clicks on links of a text (URLs like {@code norterex://selectCommit?<sha>}).
 */
public interface LinkHandler {
  /**
   * Gets the whole URL, including the part after the question mark.
   */
  void handleLink(@NotNull String url);

  /**
   * @return the tooltip text for the link, or null if the handler does not own the URL
   */
  @Nullable
  String getLinkDescription(@NotNull String url);
}
