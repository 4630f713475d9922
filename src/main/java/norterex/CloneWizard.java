/*
 * Builds the dialog in open, keeps its widgets in fields, and leaves the result empty until
 * confirm accepts the input. Confirm checks the fields, fills in the settings, destination, chosen
 * kind and target, then disposes the shell and runs the completion. The completion reads the
 * result through the getters, which stay null if the dialog was cancelled. The target is the
 * preset one only when it matches the chosen kind of repository; the target's model listener
 * records the source URL among the last clones.
 */
package norterex;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.syntevo.common.gui.GuiThread;

/**
 * The clone dialog: asks for the repository to clone (URL or local directory), its kind (Git,
 * Mercurial, SVN) and the directory to clone into. The URL field offers the URLs of the last
 * clones; a clone that succeeds is recorded there. It refuses an empty URL and a target directory
 * that exists and is not empty. On OK it closes and runs the completion. On the GUI thread.
 */
final class CloneWizard {
  private final String presetUrl;
  private final File startDirectory;
  private final CloneTarget presetTarget;
  private final List<VcsType> types;
  private final ProjectHandler handler;
  private final RecentProjectsSettings recent;
  private final TaskQueue queue;
  private final FilterContext context;

  private Shell shell;
  private Combo url;
  private Combo type;
  private Button svnMapping;
  private Text path;
  private Label error;

  /**
   * Set only by a confirm that passes its checks; null before that and after Cancel.
   */
  private CloneSettings cloneSettings;
  private File destination;
  private CloneTarget target;
  /**
   * Read by isTargetUnchanged, so confirm must set it before it picks the target.
   */
  private VcsType chosen;

  /**
   * @param presetUrl the URL the dialog starts with, or null
   */
  CloneWizard(@Nullable String presetUrl, @Nullable File startDirectory, @Nullable CloneTarget presetTarget, @NotNull ProjectHandler handler,
              @NotNull GitEnvironment git, @NotNull HgEnvironment hg, @NotNull RecentProjectsSettings recent,
              @NotNull ProjectFactory projects, @NotNull List<VcsType> types, @NotNull TaskQueue queue, @NotNull FilterContext context) {
    this.presetUrl = presetUrl;
    this.startDirectory = startDirectory;
    this.presetTarget = presetTarget;
    this.types = types;
    this.handler = handler;
    this.recent = recent;
    this.queue = queue;
    this.context = context;
  }

  /**
   * Shows the dialog and returns; the completion runs once the user confirmed it.
   */
  void open(@NotNull DeferredTask completion) {
    // With a live parent the dialog is modal to the application; without one it is a top-level
    // shell on the display that blocks nothing.
    final Shell parent = context.getShell();
    shell = parent != null && !parent.isDisposed() ? new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL)
                                                     : new Shell(GuiThread.getDisplay(), SWT.DIALOG_TRIM | SWT.RESIZE);
    shell.setText("Clone");
    // Three columns: label, field, Browse button; rows without a button span two or three columns.
    shell.setLayout(new GridLayout(3, false));

    final Label typeHint = new Label(shell, SWT.WRAP);
    typeHint.setText(CloneTexts.getRemoteTypeLabel(types.contains(VcsType.GIT), types.contains(VcsType.SVN), types.contains(VcsType.HG))
                     + " or " + CloneTexts.getLocalTypeLabel(types.contains(VcsType.GIT), types.contains(VcsType.HG)).toLowerCase() + ":");
    typeHint.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
    new Label(shell, SWT.NONE).setText(CloneTexts.getRepositoryUrlLabel());
    url = new Combo(shell, SWT.DROP_DOWN);
    // Offers the last cloned URLs as drop-down items; the text stays editable, so any URL can be
    // typed.
    url.setItems((String[])recent.getLastClonedUrls().toArray(new String[0]));
    url.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    createBrowse(url::getText, url::setText, CloneTexts.getLocalRepoHint());
    final HostingProviders providers = handler.getHostingProviders();
    // Each hosting provider adds a row: an empty label fills the first column and the button spans
    // the other two.
    for (HostingProvider provider : providers.getProviders()) {
      new Label(shell, SWT.NONE);
      final Button list = new Button(shell, SWT.PUSH);
      list.setText("From " + provider.getTitle() + "...");
      list.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
      list.addListener(SWT.Selection, e -> provider.createRepositorySource(provider.findAccount(providers.getAccounts()), value -> {
        // The provider's repository list may answer after the dialog has closed, so the URL is
        // only written while the combo still exists.
        if (!url.isDisposed()) {
          url.setText(value);
        }
      }, queue::execute, new FilterContext(shell)).show());
    }
    // Set after the items, so a preset URL replaces whatever the combo would show first.
    if (presetUrl != null) {
      url.setText(presetUrl);
    }

    new Label(shell, SWT.NONE).setText("Type");
    type = new Combo(shell, SWT.READ_ONLY);
    // The items follow the order of types, so a selection index maps straight back to a VcsType in
    // getType.
    for (VcsType vcs : types) {
      type.add(vcs.getDisplayName());
    }
    type.select(0);
    type.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    new Label(shell, SWT.NONE);
    svnMapping = new Button(shell, SWT.CHECK);
    svnMapping.setText(CloneTexts.getSvnMappingLabel());
    svnMapping.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    // The mapping checkbox is enabled only while SVN is selected, here and on every later change
    // of the type.
    type.addListener(SWT.Selection, e -> svnMapping.setEnabled(getType() == VcsType.SVN));
    svnMapping.setEnabled(getType() == VcsType.SVN);

    path = createText(CloneTexts.getPathLabel());
    createBrowse(path::getText, path::setText, CloneTexts.getCloneDirectoryHint());

    // Empty until confirm refuses the input; the text says which check failed.
    error = new Label(shell, SWT.WRAP);
    error.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayout(new GridLayout(2, true));
    buttons.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, true, true, 3, 1));
    final Button ok = new Button(buttons, SWT.PUSH);
    ok.setText("OK");
    ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // OK keeps the dialog open while a check fails; only valid input disposes it and runs the
    // completion.
    ok.addListener(SWT.Selection, e -> confirm(completion));
    final Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Cancel disposes the shell without running the completion.
    cancel.addListener(SWT.Selection, e -> shell.dispose());
    shell.setDefaultButton(ok);
    // The width is fixed at 600 and the height is what the layout needs at that width.
    shell.setSize(600, shell.computeSize(600, SWT.DEFAULT).y);
    shell.open();
  }

  @NotNull
  private Text createText(@NotNull String label) {
    new Label(shell, SWT.NONE).setText(label);
    final Text text = new Text(shell, SWT.BORDER | SWT.SINGLE);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return text;
  }

  private void createBrowse(@NotNull Supplier<String> text, @NotNull Consumer<String> setText, @NotNull String message) {
    final Button browse = new Button(shell, SWT.PUSH);
    browse.setText("Browse...");
    browse.addListener(SWT.Selection, e -> {
      final DirectoryDialog dialog = new DirectoryDialog(shell);
      dialog.setMessage(message);
      // An empty field starts the chooser in startDirectory if one was given; otherwise it starts
      // at the field's text, e.g. "/home/src".
      dialog.setFilterPath(text.get().isEmpty() && startDirectory != null ? startDirectory.getPath() : text.get());
      final String chosen = dialog.open();
      // A cancelled chooser returns null and leaves the field as it was.
      if (chosen != null) {
        setText.accept(chosen);
      }
    });
  }

  @NotNull
  private VcsType getType() {
    // An index of -1 (no selection) falls back to the first type.
    return types.get(Math.max(0, type.getSelectionIndex()));
  }

  private void confirm(@NotNull DeferredTask completion) {
    final String source = url.getText().trim();
    // A relative path resolves against the working directory of the process.
    final File directory = new File(path.getText().trim()).getAbsoluteFile();
    // This is null when the path does not exist, is not a directory or cannot be read.
    final String[] children = directory.list();
    if (source.isEmpty()) {
      error.setText(CloneTexts.getRemoteUrlHint());
    }
    else if (path.getText().trim().isEmpty()) {
      error.setText(CloneTexts.getCloneDirectoryHint());
    }
    else if (directory.exists() && (children == null || children.length > 0)) {
      error.setText("The directory " + directory + " already exists and is not empty.");
    }
    else {
      chosen = getType();
      cloneSettings = new CloneSettings(chosen, source, svnMapping.getSelection());
      destination = directory;
      // For example, a preset HgCloneTarget with Git chosen gives a new GitCloneTarget; SVN is not
      // HG, so it also gets a GitCloneTarget.
      target = isTargetUnchanged() ? presetTarget : chosen == VcsType.HG ? new HgCloneTarget() : new GitCloneTarget();
      // The source is recorded among the last cloned URLs through the model's listener, not here.
      target.getModel().setListener(() -> recent.addLastClonedUrl(source));
      // The result fields are set before the shell goes, so the completion can read them.
      shell.dispose();
      completion.run();
      return;
    }
    // Lays the dialog out again so the wrapped error text gets room.
    shell.layout(true, true);
  }

  public CloneSettings getCloneSettings() {
    return cloneSettings;
  }

  public File getDestination() {
    return destination;
  }

  /**
   * Always false: the dialog offers no bare clone.
   */
  public boolean isBare() {
    return false;
  }

  /**
   * Always false: the dialog offers no mirror clone.
   */
  public boolean isMirror() {
    return false;
  }

  /**
   * The branch to check out: the remote's default.
   */
  public RefState getRefState() {
    return null;
  }

  /**
   * Whether the preset target still fits the chosen kind of repository.
   */
  public boolean isTargetUnchanged() {
    // False without a preset; with one, true only when both the target and the choice are
    // Mercurial or neither is, e.g. HgCloneTarget with HG gives true.
    return presetTarget != null && presetTarget instanceof HgCloneTarget == (chosen == VcsType.HG);
  }

  public CloneTarget getTarget() {
    return target;
  }
}
