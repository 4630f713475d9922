/*
 * Lets the user pick how a pull treats fetched commits, then runs the pull. show builds a modal,
 * resizable shell with three radio buttons preset from the plan's current choice and waits in a
 * nested event loop. Pull writes the chosen ResolveChoice back into the plan and then runs the
 * Runnable. Cancel or closing the shell leaves the plan untouched and runs nothing.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The pull dialog: whether the fetched commits are merged into the current branch, the branch is
 * rebased onto them, or they are only fetched. Modal; confirming sets the plan's choice and runs the
 * pull.
 */
final class ConflictDialog {
  /**
   * Only the static show is meant to be used.
   */
  private ConflictDialog() {
  }

  static void show(@NotNull ConflictState plan, @NotNull RefDescriptor repository, @NotNull FilterContext window,
                   @NotNull Runnable pull) {
    final Shell parent = window.getShell();
    final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE;
    final Shell shell = parent != null && !parent.isDisposed() ? new Shell(parent, style) : new Shell(Display.getDefault(), style);
    shell.setText(PullMessages.title());
    shell.setLayout(new GridLayout(1, false));
    // Without a ref state the text reads "the current branch"; otherwise it is the branch name in
    // single quotes.
    final String branch = repository.getRefState() != null ? "'" + repository.getRefState().getName() + "'" : "the current branch";
    new Label(shell, SWT.NONE).setText("Pull into " + branch + " of " + repository.getDirectory().getName() + ":");
    final Button merge = radio(shell, "Merge the fetched commits");
    final Button rebase = radio(shell, "Rebase onto the fetched commits");
    final Button fetch = radio(shell, "Only fetch");
    // FIRST means merge, SECOND means rebase and AUTO means fetch only; a choice matching none of
    // these starts with no radio selected.
    final ResolveChoice initial = plan.getChoice();
    merge.setSelection(initial == ResolveChoice.FIRST);
    rebase.setSelection(initial == ResolveChoice.SECOND);
    fetch.setSelection(initial == ResolveChoice.AUTO);

    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    buttons.setLayout(new GridLayout(2, true));
    final Button ok = new Button(buttons, SWT.PUSH);
    ok.setText("Pull");
    ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    shell.setDefaultButton(ok);
    final boolean[] confirmed = new boolean[1];
    ok.addListener(SWT.Selection, e -> {
      // The order of the tests decides: rebase first, then fetch only, and everything else,
      // including no selection, counts as merge.
      plan.setChoice(rebase.getSelection() ? ResolveChoice.SECOND : fetch.getSelection() ? ResolveChoice.AUTO : ResolveChoice.FIRST);
      confirmed[0] = true;
      shell.close();
    });
    cancel.addListener(SWT.Selection, e -> shell.close());

    shell.pack();
    // Packing sets the size, then the width is raised to at least 380 pixels while the height
    // stays. A packed 300x200 becomes 380x200; a packed width of 450 is kept.
    shell.setSize(Math.max(shell.getSize().x, 380), shell.getSize().y);
    final Display display = shell.getDisplay();
    shell.open();
    // Blocks here until the shell is disposed, by Pull, Cancel or the title-bar close.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    if (confirmed[0]) {
      // Runs on the GUI thread after the shell is gone, when the plan already holds the new
      // choice.
      pull.run();
    }
  }

  private static Button radio(Shell shell, String text) {
    // SWT.RADIO siblings in the same shell form one group, so selecting one clears the others.
    final Button button = new Button(shell, SWT.RADIO);
    button.setText(text);
    return button;
  }
}
