package com.syntevo.shared.gui;

import org.eclipse.swt.SWT;

/**
 * The modifier keys of a shortcut. PRIMARY is Ctrl, or Command on the Mac.
 */
public enum KeyModifier {
  /**
   * Mask 0, so combining NONE with a key code leaves the code unchanged.
   */
  NONE(0),
  PRIMARY(SWT.MOD1),
  SHIFT(SWT.MOD2),
  ALT(SWT.MOD3),
  PRIMARY_SHIFT(SWT.MOD1 | SWT.MOD2);

  private final int mask;

  KeyModifier(int mask) {
    this.mask = mask;
  }

  /**
   * The SWT modifier mask, to combine with a key code into an accelerator.
   */
  public int toSwt() {
    return mask;
  }
}
