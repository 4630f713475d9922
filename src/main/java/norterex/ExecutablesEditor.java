/*
 * Builds a titled group on a three-column grid holding, for git and then hg, a label, a text field
 * and a Browse... button. createControl must run before the setters and getters, which use the
 * fields it creates. The fields hold plain paths: set writes a file's path or empty text, and get
 * trims the text and turns empty text back into null.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fields for the git and hg executables, each with a Browse... button; an empty field means
 * none.
 */
final class ExecutablesEditor {
  private Text git;
  private Text hg;

  /**
   * @param onChanged runs when a field changes; may be null
   */
  @NotNull
  Control createControl(@NotNull String title, @NotNull FilterContext uiContext, @Nullable Runnable onChanged, @NotNull Composite parent) {
    final Group group = new Group(parent, SWT.NONE);
    group.setText(title);
    // Three columns so that each row holds a label, its field and its Browse... button.
    group.setLayout(new GridLayout(3, false));
    git = createField(group, "Git executable:", onChanged);
    hg = createField(group, "Mercurial executable:", onChanged);
    return group;
  }

  private static Text createField(Composite parent, String label, Runnable onChanged) {
    new Label(parent, SWT.NONE).setText(label);
    final Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    if (onChanged != null) {
      // Fires on every edit, including text set by Browse... and by the setters.
      text.addListener(SWT.Modify, event -> onChanged.run());
    }
    final Button browse = new Button(parent, SWT.PUSH);
    browse.setText("Browse...");
    browse.addListener(SWT.Selection, event -> {
      // The dialog starts from the field's current text; cancelling returns null and leaves the
      // field unchanged.
      final FileDialog dialog = new FileDialog(parent.getShell(), SWT.OPEN);
      dialog.setFileName(text.getText());
      final String path = dialog.open();
      if (path != null) {
        text.setText(path);
      }
    });
    return text;
  }

  /**
   * @param initial whether this is the loaded value (the field's cursor goes to its end)
   */
  void setGitExecutable(@Nullable File executable, boolean initial) {
    set(git, executable, initial);
  }

  void setHgExecutable(@Nullable File executable, boolean initial) {
    set(hg, executable, initial);
  }

  private static void set(Text text, File executable, boolean initial) {
    text.setText(executable != null ? executable.getPath() : "");
    if (initial) {
      // Moves the caret to the end of the text with nothing selected.
      text.setSelection(text.getText().length());
    }
  }

  @Nullable
  File getGitExecutable() {
    return get(git);
  }

  @Nullable
  File getHgExecutable() {
    return get(hg);
  }

  @Nullable
  private static File get(Text text) {
    // Trimmed, so a field of only spaces gives null, and "/usr/bin/git " gives the file
    // /usr/bin/git.
    final String path = text.getText().trim();
    return path.isEmpty() ? null : new File(path);
  }

  @NotNull
  Control getGitControl() {
    return git;
  }

  @NotNull
  Control getHgControl() {
    return hg;
  }
}
