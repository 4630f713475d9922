package com.syntevo.shared.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A composite with a thin border around one content composite.
 */
public final class FramedComposite {

  private final Composite frame;
  private final Composite content;

  /**
   * Instances come only from create, which builds both composites.
   */
  private FramedComposite(Composite frame, Composite content) {
    this.frame = frame;
    this.content = content;
  }

  @NotNull
  public static FramedComposite create(@NotNull Composite parent) {
    // SWT.BORDER draws the frame. FillLayout lets the single content composite fill all of it.
    final Composite frame = new Composite(parent, SWT.BORDER);
    frame.setLayout(new FillLayout());
    final Composite content = WidgetFactory.createComposite(frame);
    return new FramedComposite(frame, content);
  }

  /**
   * The outer composite, to lay out in the parent.
   */
  @NotNull
  public Composite getControl() {
    return frame;
  }

  /**
   * The inner composite (one-column grid without margins) that takes the framed controls.
   */
  @NotNull
  public Composite getContent() {
    return content;
  }
}
