/*
 * Asks a yes/no question in a modal SWT shell and runs a Job only on yes. The constructor stores
 * the texts and appends the optional details to the question. onAnswer builds the shell, spins a
 * nested event loop until the shell is disposed, then checks the flag that the yes button set.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A question with a yes and a no button; the job runs when the answer is yes.
 */
final class ConfirmPrompt {
  private final String title;
  private final String question;
  private final String yesLabel;
  private final String noLabel;
  private final boolean defaultNo;
  private final FilterContext window;

  /**
   * @param defaultNo whether Enter answers no
   * @param details   more text below the question, or null
   */
  ConfirmPrompt(@NotNull String title, @NotNull String question, @NotNull String yesLabel, @NotNull String noLabel, boolean defaultNo,
                @Nullable String details, @NotNull FilterContext window) {
    this.title = title;
    // Details follow after a blank line; "Delete?" with details "3 files" becomes "Delete?\n\n3
    // files".
    this.question = details != null ? question + "\n\n" + details : question;
    this.yesLabel = yesLabel;
    this.noLabel = noLabel;
    this.defaultNo = defaultNo;
    this.window = window;
  }

  /**
   * Asks (modal, on the GUI thread); yes runs the job.
   */
  void onAnswer(@NotNull Job job) {
    final Shell parent = window.getShell();
    final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL;
    // Falls back to a top-level shell on the default display when the window has no shell or it is
    // disposed, so the prompt still opens.
    final Shell shell = parent != null && !parent.isDisposed() ? new Shell(parent, style) : new Shell(Display.getDefault(), style);
    shell.setText(title);
    shell.setLayout(new GridLayout(2, true));
    final Label label = new Label(shell, SWT.WRAP);
    label.setText(question);
    final GridData labelData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
    // The 380-pixel width hint makes the wrapping label break long text instead of widening the
    // dialog.
    labelData.widthHint = 380;
    label.setLayoutData(labelData);
    final Button yes = new Button(shell, SWT.PUSH);
    yes.setText(yesLabel);
    yes.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    final Button no = new Button(shell, SWT.PUSH);
    no.setText(noLabel);
    // defaultNo decides which button Enter triggers.
    shell.setDefaultButton(defaultNo ? no : yes);
    // A one-element array because the listener lambda can only capture effectively final locals;
    // yes sets it before closing the shell.
    final boolean[] confirmed = new boolean[1];
    yes.addListener(SWT.Selection, e -> {
      confirmed[0] = true;
      shell.close();
    });
    // No, like the title-bar close, just disposes the shell and leaves confirmed false.
    no.addListener(SWT.Selection, e -> shell.close());
    shell.pack();
    final Display display = shell.getDisplay();
    shell.open();
    // The nested loop blocks onAnswer until the shell is disposed, which is why the call must
    // happen on the GUI thread.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    if (confirmed[0]) {
      // The job runs on the same thread, after the dialog is gone.
      job.execute();
    }
  }
}
