package norterex;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The program's own compare: the two texts side by side. Comparing a file again shows the new
 * texts in its open window.
 */
final class CompareWindow {
  private final Shell shell;
  private final StyledText[] texts = new StyledText[2];
  private final Label[] titles = new Label[2];

  private CompareWindow(@NotNull FilterContext context) {
    shell = context.getShell() != null ? new Shell(context.getShell(), SWT.SHELL_TRIM) : new Shell(SWT.SHELL_TRIM);
    shell.setLayout(new FillLayout());
    final SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
    for (int i = 0; i < 2; i++) {
      final Composite side = new Composite(sash, SWT.NONE);
      side.setLayout(new GridLayout(1, false));
      titles[i] = new Label(side, SWT.NONE);
      titles[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      texts[i] = new StyledText(side, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
      texts[i].setFont(JFaceResources.getTextFont());
      texts[i].setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }
    shell.setSize(1000, 700);
  }

  /**
   * On the GUI thread.
   */
  static void show(@NotNull CompareSide left, @NotNull CompareSide right, @NotNull String title, @NotNull FilterContext context) {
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
      text = e.getMessage();
    }
    texts[index].setText(text);
  }
}
