package com.syntevo.base.gui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Radio buttons of which exactly one is selected, whatever composite each one sits in.
 */
public class RadioGroup {
  /**
   * The buttons may sit in different composites, so SWT's own radio behaviour per parent cannot
   * keep one selected; this list does.
   */
  private final List<Button> buttons = new ArrayList<>();

  public void add(@NotNull Button button) {
    buttons.add(button);
  }

  /**
   * Selects the button and deselects the others; each is sent a Selection event as a click would.
   */
  public void select(@NotNull Button button) {
    for (Button other : buttons) {
      other.setSelection(other == button);
    }
    // Notified only after every selection is set, so each listener sees the final state; every
    // button gets the event, not just the chosen one.
    for (Button other : buttons) {
      other.notifyListeners(SWT.Selection, null);
    }
  }
}
