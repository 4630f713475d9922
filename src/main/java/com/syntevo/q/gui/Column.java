package com.syntevo.q.gui;

import org.jetbrains.annotations.NotNull;

/**
 * A column of a list view: its title and the text it shows for a row.
 */
public abstract class Column {
  private final String title;

  protected Column(@NotNull String title) {
    this.title = title;
  }

  @NotNull
  public String getTitle() {
    return title;
  }

  /**
   * The row comes as Object, so a subclass casts it to its row type.
   */
  public abstract String getText(Object row);
}
