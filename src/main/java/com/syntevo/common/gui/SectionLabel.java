/*
 * Lays out two labels side by side in a two-column grid with no margins: the text at its natural
 * width, then a horizontal separator.
 */
package com.syntevo.common.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The heading of a section of a dialog: its text followed by a line.
 */
public final class SectionLabel extends Composite {
  public SectionLabel(@NotNull String text, @NotNull Composite parent) {
    super(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);
    new Label(this, SWT.NONE).setText(text);
    // Only the separator grabs spare width, so the line stretches to the right edge.
    new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
  }
}
