package com.syntevo.shared.gui;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A pane with a header (title on the left, tool bar on the right) above its content. The controls
 * are built by create(), not by the constructor, so subclasses are fully set up before their
 * create methods run.
 */
public abstract class ToolBarPane extends Pane {

  private Composite control;

  protected ToolBarPane(@NotNull String id, @NotNull String title, @NotNull PaneContainer container) {
    super(id, title, container);
  }

  /**
   * The tool bar (or other control) shown in the header's right end.
   */
  @NotNull
  protected abstract Control createToolBarControl(@NotNull Composite composite);

  @NotNull
  protected abstract Control createContent(@NotNull Composite parent);

  /**
   * The controls that take the focus when the pane is focused, the first one first.
   */
  @NotNull
  protected abstract Set getFocusControls();

  /**
   * Builds the pane's controls in the container's composite; later calls return the same control.
   */
  @NotNull
  public final Composite create() {
    if (control != null) {
      return control;
    }
    control = new Composite(getContainer().getComposite(), SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    // No margins or spacing, so header and content sit flush with the pane's edges and with each
    // other.
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 0;
    control.setLayout(layout);

    final Composite header = new Composite(control, SWT.NONE);
    final GridLayout headerLayout = new GridLayout(2, false);
    headerLayout.marginWidth = 2;
    headerLayout.marginHeight = 0;
    header.setLayout(headerLayout);
    // The header takes the full width but only its own height; the content below gets the rest.
    header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Label title = new Label(header, SWT.NONE);
    title.setText(getTitle());
    // The title grabs the spare width, which pushes the tool bar to the right end.
    title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Control toolBar = createToolBarControl(header);
    toolBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));

    final Control content = createContent(control);
    // Content that brings its own grid data keeps its other settings, such as size hints, but is
    // made to fill and grab both ways; any other layout data is replaced.
    if (!(content.getLayoutData() instanceof GridData)) {
      content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }
    else {
      final GridData data = (GridData)content.getLayoutData();
      data.horizontalAlignment = SWT.FILL;
      data.verticalAlignment = SWT.FILL;
      data.grabExcessHorizontalSpace = true;
      data.grabExcessVerticalSpace = true;
    }
    return control;
  }

  @Override
  @Nullable
  public Control getControl() {
    return control;
  }

  /**
   * Moves the focus to the first focus control that takes it.
   */
  public boolean setFocus() {
    // Before create() or after disposal no control can take the focus.
    if (control == null || control.isDisposed()) {
      return false;
    }
    for (Object focus : getFocusControls()) {
      // Entries that are not controls, or are disposed, are skipped; the first control that
      // accepts the focus ends the search.
      if (focus instanceof Control && !((Control)focus).isDisposed() && ((Control)focus).setFocus()) {
        return true;
      }
    }
    return false;
  }
}
