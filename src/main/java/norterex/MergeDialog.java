/*
 * Builds and fills the modal shell in open, running one hg log before the dialog shows. The
 * messages list is kept parallel to the table rows, so a row index selects the decoded message.
 * The chosen index sits in a one-element array shared by OK, double-click and the dispose
 * listener, so the result is reported when the shell is disposed, whether it was closed by OK, by
 * Cancel or by the window.
 */
package norterex;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

/**
 * "Select from Log" for an Hg commit message: the changesets up to the given one, newest first; OK
 * (or a double-click) inserts the chosen changeset's message into the target. It opens without
 * blocking; the result listener is told the chosen row, or -1.
 */
final class MergeDialog {
  private final ChangesetRef start;
  private final CommitOptions options;
  private final InsertTarget target;
  private final FilterContext filterContext;

  MergeDialog(@NotNull ChangesetRef start, @NotNull CommitOptions options, @NotNull InsertTarget target, @NotNull FilterContext filterContext) {
    this.start = start;
    this.options = options;
    this.target = target;
    this.filterContext = filterContext;
  }

  public void open(@NotNull DialogResult result) {
    final RevisionId revision = start.getRevision();
    final Runner runner = Runner.hg(revision.getRepository().getRoot(), CommandListener.NONE);
    final List<String> messages = new ArrayList<>();
    final Shell shell = new Shell(filterContext.getShell(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
    shell.setText("Select from Log");
    shell.setLayout(new GridLayout(2, false));
    final Table table = new Table(shell, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
    // The revset lists the ancestors of the revision, newest first, up to the log limit; the
    // template URL-escapes each description so that a multi-line message stays on one output line.
    for (String line : runner.runChecked("log", "-r", "reverse(::" + revision.getId() + ")", "-l", String.valueOf(options.getLogLimit()),
                                         "-T", "{node|short} {desc|urlescape}\\n").getOutput()) {
      // Splits at the first space, e.g. "1a2b3c4d5e6f Fix%20bug%0Adetails" gives the id
      // "1a2b3c4d5e6f", the message "Fix bug\ndetails" and the row "1a2b3c4d5e6f  Fix bug".
      final int space = line.indexOf(' ');
      final String message = URLDecoder.decode(line.substring(space + 1), StandardCharsets.UTF_8);
      messages.add(message);
      new TableItem(table, SWT.NONE).setText(line.substring(0, space) + "  " + message.lines().findFirst().orElse(""));
    }
    if (table.getItemCount() > 0) {
      // Preselects the newest changeset, so OK works without a click.
      table.select(0);
    }
    // An array so that the lambdas can set it; it stays -1 after Cancel or closing the window.
    final int[] chosen = {-1};
    final Runnable ok = () -> {
      chosen[0] = table.getSelectionIndex();
      if (chosen[0] >= 0) {
        // Only a selected row inserts text.
        target.insertText(messages.get(chosen[0]));
      }
      shell.close();
    };
    final Button okButton = new Button(shell, SWT.PUSH);
    okButton.setText("OK");
    okButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    okButton.addListener(SWT.Selection, event -> ok.run());
    final Button cancel = new Button(shell, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.addListener(SWT.Selection, event -> shell.close());
    table.addListener(SWT.DefaultSelection, event -> ok.run());
    // Disposing happens once per shell, so the listener is told exactly one result.
    shell.addListener(SWT.Dispose, event -> result.onResult(chosen[0]));
    shell.setDefaultButton(okButton);
    shell.setSize(600, 400);
    // Returns right after showing the shell; there is no event loop here, so open does not wait
    // for the choice.
    shell.open();
  }
}
