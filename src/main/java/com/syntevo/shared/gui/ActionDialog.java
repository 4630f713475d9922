package com.syntevo.shared.gui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import norterex.UiAction;

/**
 * A modal dialog that lists actions by label and runs the one the user picks (OK or double-click).
 * {@link #createAction()} gives the menu entry that opens it.
 */
public final class ActionDialog {
  /**
   * What the dialog lists and what a choice does.
   */
  public interface Handler {
    @NotNull
    String getTitle();

    @NotNull
    List<String> getLabels();

    void perform(int index);
  }

  private final Shell parent;
  private final Handler handler;

  public ActionDialog(@NotNull Shell parent, @NotNull Handler handler) {
    this.parent = parent;
    this.handler = handler;
  }

  /**
   * An action that opens this dialog; disabled while there is nothing to choose.
   */
  @NotNull
  public UiAction createAction() {
    return new UiAction(handler.getTitle() + "...", "Chooses an action to run on the selection", null) {
      @Override
      protected boolean canRun() {
        // getLabels is called on every check, so the entry follows the handler's current labels.
        return !parent.isDisposed() && !handler.getLabels().isEmpty();
      }

      @Override
      protected void run() {
        open();
      }
    };
  }

  /**
   * Opens the dialog and waits until it is closed.
   */
  public void open() {
    final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
    shell.setText(handler.getTitle());
    shell.setLayout(new GridLayout(1, false));
    final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(shell, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
    list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    for (String label : handler.getLabels()) {
      list.add(label);
    }
    // The first entry is preselected so OK works at once. With no labels nothing is selected and
    // OK chooses nothing.
    if (list.getItemCount() > 0) {
      list.select(0);
    }
    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
    buttons.setLayout(new GridLayout(2, true));
    final Button ok = new Button(buttons, SWT.PUSH);
    ok.setText("OK");
    ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // An array so the lambda can set it. -1 means the dialog was closed without a choice.
    final int[] chosen = {-1};
    final Runnable accept = () -> {
      chosen[0] = list.getSelectionIndex();
      shell.close();
    };
    ok.addListener(SWT.Selection, e -> accept.run());
    // DefaultSelection comes from a double-click or Enter on a list item.
    list.addListener(SWT.DefaultSelection, e -> accept.run());
    cancel.addListener(SWT.Selection, e -> shell.close());
    shell.setDefaultButton(ok);
    // At least 320 pixels wide, wider if the content needs it. The height is fixed at 260.
    shell.setSize(Math.max(320, shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).x), 260);
    shell.open();
    // Nested event loop: open returns only after the shell is disposed.
    while (!shell.isDisposed()) {
      if (!shell.getDisplay().readAndDispatch()) {
        shell.getDisplay().sleep();
      }
    }
    // Runs after the shell is gone. The index points into the labels listed when the dialog
    // opened.
    if (chosen[0] >= 0) {
      handler.perform(chosen[0]);
    }
  }
}
