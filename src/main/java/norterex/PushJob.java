/*
 * Builds and runs a modal SWT dialog for one repository's push. The remote chooser is preselected,
 * first by matching the repository and then by the remote name remembered in the options. The
 * forced flag is loaded from the options into the panel. Pressing Push with a remote selected
 * writes the choices back to the options, stores a PushOutcome and closes the shell. start blocks
 * in its own event loop until the shell is disposed and calls the callback only if an outcome was
 * stored, which the caller can then read with getOutcome.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The push dialog: which refs go to which remote, and whether the push may be forced. Modal; the
 * callback is told when it was confirmed.
 */
final class PushJob {
  /**
   * Copied in the constructor, so later changes to the caller's lists do not reach the dialog.
   */
  private final List<RemoteEntry> remotes;
  private final List<RefState> refs;
  private final RefDescriptor repository;
  private final PushOptionsView options;
  private final FilterContext filterContext;
  /**
   * Written only by the Push button's listener.
   */
  private PushOutcome outcome;

  PushJob(@NotNull List remotes, @NotNull List refs, @NotNull RefDescriptor repository, @NotNull PushOptionsView options,
          @NotNull FilterContext filterContext) {
    this.remotes = new ArrayList<>(remotes);
    this.refs = new ArrayList<>(refs);
    this.repository = repository;
    this.options = options;
    this.filterContext = filterContext;
  }

  /**
   * What the dialog was confirmed with; null before, or when it was cancelled.
   */
  @Nullable
  public PushOutcome getOutcome() {
    return outcome;
  }

  /**
   * Shows the dialog (on the GUI thread) until it is closed; a confirmation tells the callback.
   */
  public void start(@NotNull JobBase callback) {
    final Shell parent = filterContext.getShell();
    // Falls back to a shell on the default display when there is no usable parent.
    final Shell shell = parent != null && !parent.isDisposed()
      ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE)
      : new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
    shell.setText(DialogTitles.push());
    shell.setLayout(new GridLayout(1, false));

    final List<String> names = new ArrayList<>();
    for (RefState ref : refs) {
      names.add(ref.getName());
    }
    final Label header = new Label(shell, SWT.WRAP);
    // For refs "main" and "dev" the header reads "Push main, dev to:".
    header.setText("Push " + String.join(", ", names) + " to:");

    final EntryChooser chooser = RemoteUtils.createRemoteChooser("Remote:", shell);
    chooser.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // The loop below runs after this preselection, so a remote whose name matches the remembered
    // one overrides it.
    RemoteUtils.selectMatchingRemote(chooser, repository, remotes);
    for (RemoteEntry remote : remotes) {
      if (remote.getName().equals(options.getRemoteName())) {
        chooser.select(remote);
      }
    }

    final PushPanel panel = new PushPanel();
    panel.createControl(shell).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final PushFormData data = new PushFormData();
    // Only the forced flag is loaded into the panel; the remote is restored through the chooser
    // above.
    data.setForced(options.isForced());
    panel.applySettings(data);

    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    buttons.setLayout(new GridLayout(2, true));
    final Button push = new Button(buttons, SWT.PUSH);
    final Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    push.setText("Push");
    final BindingContext binding = BindingContext.create();
    chooser.bind(binding);
    panel.setRefSource(binding);
    binding.bind(push);
    push.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    shell.setDefaultButton(push);

    // The listener reads the chooser and panel at click time, not when the dialog opens.
    push.addListener(SWT.Selection, e -> {
      final RemoteEntry remote = (RemoteEntry) chooser.getSelected();
      // With no remote selected the click is ignored and the dialog stays open.
      if (remote == null) {
        return;
      }
      panel.readSettings(data);
      // Both choices are saved to the options, so the next dialog opens with them.
      options.setForced(data.getForced());
      options.setRemoteName(remote.getName());
      // The outcome gets the dialog's copy of the refs.
      outcome = new PushOutcome(repository, remote, refs, data.getForced());
      shell.close();
    });
    // Cancel, like closing the window, leaves outcome null.
    cancel.addListener(SWT.Selection, e -> shell.close());

    shell.pack();
    // Keeps the packed height but makes the width at least 420: a packed width of 300 becomes 420,
    // and 500 stays 500.
    shell.setSize(Math.max(shell.getSize().x, 420), shell.getSize().y);
    final Display display = shell.getDisplay();
    shell.open();
    // This local event loop is what makes start block until the shell is closed.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    // The callback runs only after a confirmed push.
    if (outcome != null) {
      callback.onDone();
    }
  }
}
