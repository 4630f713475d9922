package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The program's own compare: the two texts side by side. Comparing a file again shows the new
 * texts in its open window. A right side that is the working tree or the index can be edited; Save
 * (Ctrl+S) writes it there.
 */
final class CompareWindow {
  private final Shell shell;
  /**
   * Index 0 is the left side and index 1 the right side, in titles too.
   */
  private final StyledText[] texts = new StyledText[2];
  private final Label[] titles = new Label[2];
  private final Button save;
  /**
   * Open while the right side has something to save: closed by a save, reopened by an edit or a
   * failed save.
   */
  private final OnceFlag saveLock = new OnceFlag();
  private final DocumentSaver saver;
  private CompareSide right;

  private CompareWindow(@NotNull FilterContext context) {
    // The window belongs to the caller's shell when there is one, else it is a top-level shell.
    shell = context.getShell() != null ? new Shell(context.getShell(), SWT.SHELL_TRIM) : new Shell(SWT.SHELL_TRIM);
    shell.setLayout(new FillLayout());
    final SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
    for (int i = 0; i < 2; i++) {
      final Composite side = new Composite(sash, SWT.NONE);
      side.setLayout(new GridLayout(1, false));
      titles[i] = new Label(side, SWT.NONE);
      titles[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      // Both texts start read-only; setSide makes a side editable when the side allows it.
      texts[i] = new StyledText(side, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
      texts[i].setFont(JFaceResources.getTextFont());
      texts[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }
    // Save sits below the right text only, because only the right side is ever saved.
    save = new Button(texts[1].getParent(), SWT.PUSH);
    save.setText("&Save");
    save.addListener(SWT.Selection, e -> save());
    texts[1].addListener(SWT.KeyDown, e -> {
      // Only Ctrl+S with no other modifier saves; the button's enabled state gates the shortcut as
      // well.
      if (e.stateMask == SWT.MOD1 && e.keyCode == 's' && save.getEnabled()) {
        save();
      }
    });
    // Any edit reopens the lock, so a later save writes again.
    texts[1].addListener(SWT.Modify, e -> saveLock.reopen());
    // The saver has shown why a save failed; the side stays editable and gets the focus back.
    saver = new DocumentSaver(saveLock, new OnceFlag(), (failed, ctx) -> {
      if (!texts[1].isDisposed()) {
        texts[1].setFocus();
      }
    }, new FilterContext(shell));
    shell.setSize(1000, 700);
  }

  /**
   * On the GUI thread.
   */
  static void show(@NotNull CompareSide left, @NotNull CompareSide right, @NotNull String title, @NotNull FilterContext context) {
    // There is one window per compare context of the right side; a closed window is replaced. A
    // side without a context always gets a new window.
    final CompareContext compare = right.getContext();
    CompareWindow window = compare != null ? compare.window : null;
    if (window == null || window.shell.isDisposed()) {
      window = new CompareWindow(context);
      if (compare != null) {
        compare.window = window;
      }
    }
    window.shell.setText(CompareMessages.compareTitle() + " - " + title);
    window.setSide(0, left);
    window.setSide(1, right);
    // Kept for save, which writes to this side.
    window.right = right;
    window.save.setEnabled(right.isEditable());
    window.shell.open();
  }

  private void setSide(int index, @NotNull CompareSide side) {
    titles[index].setText(side.getTitle());
    String text;
    try {
      // A side the revision does not have has no file: it shows empty.
      text = side.getFile().isFile() ? new String(Files.readAllBytes(side.getFile().toPath()), Charset.forName(side.getEncoding())) : "";
    }
    catch (IOException e) {
      // A read error shows its message in place of the text.
      text = e.getMessage();
    }
    texts[index].setText(text);
    texts[index].setEditable(side.isEditable());
  }

  private void save() {
    // Held in a local so the document keeps the side shown now, even if show() later sets another
    // right side.
    final CompareSide side = right;
    // Encoded with the side's encoding, the same one setSide read it with, so unchanged text
    // writes back the same bytes.
    final byte[] content = texts[1].getText().getBytes(Charset.forName(side.getEncoding()));
    try {
      saver.saveDocument(new Document() {
        @NotNull
        @Override
        public File getFile() {
          return side.getFile();
        }

        @NotNull
        @Override
        public byte[] getContent() {
          return content;
        }

        @Override
        public FileReference getIndexEntry() {
          return side.getIndexEntry();
        }
      });
    }
    catch (SaveFailedException e) {
      // reported by the saver
    }
  }
}
