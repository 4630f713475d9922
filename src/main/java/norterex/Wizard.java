/*
 * Builds and runs a modal dialog that steps through pages a subclass registers with addPage from
 * addPages. open creates the shell, header, page stack and buttons, shows the first page and runs
 * the event loop until the shell is disposed, then returns whether Finish succeeded. showPage and
 * every Page.changed call go through update, which refreshes the header text and recomputes the
 * buttons' enabled state from each page's isComplete. A page reaches its wizard only through the
 * field addPage sets, so changes made before it is added are not shown.
 */
package norterex;

import com.syntevo.common.gui.GuiThread;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal SWT wizard over the shell of its GUI context: a header with the page's title and
 * message, the pages one at a time, and Back, Next, Finish and Cancel. Finish is enabled when
 * every page is complete and calls performFinish, which may refuse by returning false. Closing the
 * window counts as Cancel.
 */
public abstract class Wizard {

  private final String title;
  private final FilterContext context;
  private final List<Page> pages = new ArrayList<>();

  private Shell shell;
  private int current;
  /**
   * Set only after performFinish returns true; open returns it.
   */
  private boolean finished;
  private Label pageTitleLabel;
  private Label messageLabel;
  private StackLayout stack;
  private Button backButton;
  private Button nextButton;
  private Button finishButton;

  protected Wizard(@NotNull String title, @Nullable FilterContext context) {
    this.title = title;
    this.context = context;
  }

  /**
   * Adds the pages, in order, with addPage.
   */
  protected abstract void addPages();

  /**
   * Applies the wizard's choices.
   *
   * @return false to keep the wizard open (a page should then say why)
   */
  protected abstract boolean performFinish();

  protected final void addPage(@NotNull Page page) {
    page.wizard = this;
    pages.add(page);
  }

  /**
   * Opens the wizard and blocks until it is closed; call on the GUI thread.
   *
   * @return true when finished, false when cancelled
   */
  public boolean open() {
    final Display display = GuiThread.getDisplay() != null ? GuiThread.getDisplay() : Display.getDefault();
    // The context's shell is the parent only while it exists and is not disposed; otherwise the
    // wizard gets a top-level shell on the display.
    final Shell parent = context != null && context.getShell() != null && !context.getShell().isDisposed() ? context.getShell() : null;
    final int style = SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE;
    shell = parent != null ? new Shell(parent, style) : new Shell(display, style);
    shell.setText(title);
    final GridLayout shellLayout = new GridLayout(1, false);
    shellLayout.marginWidth = 0;
    shellLayout.marginHeight = 0;
    shell.setLayout(shellLayout);

    createHeader(display);
    new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    // Pages are added only here, each creating its control in the stacked area, where one shows at
    // a time.
    addPages();
    final Composite pageArea = new Composite(shell, SWT.NONE);
    pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    stack = new StackLayout();
    stack.marginWidth = 10;
    stack.marginHeight = 10;
    pageArea.setLayout(stack);
    for (Page page : pages) {
      page.control = page.createControl(pageArea);
    }

    new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    createButtons();

    // Requires addPages to have added at least one page; with none, get(0) throws before the shell
    // opens.
    showPage(pages.get(0));
    shell.pack();
    final Point size = shell.getSize();
    // Widens to at least 560 pixels and keeps the packed height; a packed width of 480 becomes
    // 560, while 700 stays 700.
    shell.setSize(Math.max(size.x, 560), size.y);
    final Rectangle area = parent != null ? parent.getBounds() : display.getPrimaryMonitor().getBounds();
    // Centres on the parent or the primary monitor, clamping at zero: an area 1000 wide and a
    // shell 560 wide give x + 220, while a shell 1200 wide gives x + 0.
    shell.setLocation(area.x + Math.max(0, (area.width - shell.getSize().x) / 2), area.y + Math.max(0, (area.height - shell.getSize().y) / 2));
    shell.open();
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    return finished;
  }

  protected final void showPage(@NotNull Page page) {
    // indexOf is -1 for a page not added to this wizard, and update then fails on it.
    current = pages.indexOf(page);
    stack.topControl = page.control;
    stack.topControl.getParent().layout();
    update();
  }

  @Nullable
  protected final Shell getShell() {
    return shell;
  }

  /**
   * Shows the current page's title and message and enables the buttons.
   */
  final void update() {
    // Pages may call changed() while their controls are being created, before the buttons exist,
    // or after the shell is disposed; such calls do nothing.
    if (shell == null || shell.isDisposed() || finishButton == null || pages.isEmpty()) {
      return;
    }
    final Page page = pages.get(current);
    pageTitleLabel.setText(page.title);
    final boolean error = page.errorMessage != null;
    // An error message wins over the page's message, which wins over its description.
    messageLabel.setText(error ? page.errorMessage : page.message != null ? page.message : page.description);
    messageLabel.setForeground(error ? shell.getDisplay().getSystemColor(SWT.COLOR_DARK_RED) : null);
    messageLabel.getParent().layout();

    boolean allComplete = true;
    for (Page each : pages) {
      // Every page is asked, so Finish stays off while any page, even one not shown yet, is
      // incomplete.
      allComplete &= each.isComplete();
    }
    backButton.setEnabled(current > 0);
    // With three pages, on a complete first page Next is on; Finish is on only if the other two
    // are complete too.
    nextButton.setEnabled(current < pages.size() - 1 && page.isComplete());
    finishButton.setEnabled(allComplete);
    // Enter triggers Next while it is enabled, else Finish.
    shell.setDefaultButton(nextButton.isEnabled() ? nextButton : finishButton);
  }

  private void createHeader(Display display) {
    final Composite header = new Composite(shell, SWT.NONE);
    header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    header.setLayout(new GridLayout(1, false));
    header.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    header.setBackgroundMode(SWT.INHERIT_FORCE);

    pageTitleLabel = new Label(header, SWT.NONE);
    final FontData[] fontData = pageTitleLabel.getFont().getFontData();
    for (FontData data : fontData) {
      data.setStyle(data.getStyle() | SWT.BOLD);
    }
    final Font boldFont = new Font(display, fontData);
    pageTitleLabel.setFont(boldFont);
    // The label does not own the bold font created here, so the font is disposed together with the
    // label.
    pageTitleLabel.addListener(SWT.Dispose, event -> boldFont.dispose());
    pageTitleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    messageLabel = new Label(header, SWT.WRAP);
    final GridData messageData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    messageData.widthHint = 500;
    messageData.horizontalIndent = 10;
    // Room for three lines, so a long error message is not cut off.
    final GC gc = new GC(messageLabel);
    messageData.heightHint = 3 * gc.getFontMetrics().getHeight();
    gc.dispose();
    messageLabel.setLayoutData(messageData);
  }

  private void createButtons() {
    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    buttons.setLayout(new GridLayout(4, true));

    backButton = createButton(buttons, "< &Back");
    // The index stays in range only because update disables Back on the first page and Next on the
    // last.
    backButton.addListener(SWT.Selection, event -> showPage(pages.get(current - 1)));
    nextButton = createButton(buttons, "&Next >");
    nextButton.addListener(SWT.Selection, event -> showPage(pages.get(current + 1)));
    finishButton = createButton(buttons, "&Finish");
    finishButton.addListener(SWT.Selection, event -> {
      if (performFinish()) {
        finished = true;
        // Disposing the shell ends the loop in open; when performFinish returns false the wizard
        // stays as it was.
        shell.close();
      }
    });
    final Button cancelButton = createButton(buttons, "Cancel");
    cancelButton.addListener(SWT.Selection, event -> shell.close());
  }

  private static Button createButton(Composite parent, String text) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = Math.max(90, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
    button.setLayoutData(data);
    return button;
  }

  /**
   * One page of a wizard.
   */
  public abstract static class Page {
    private final String title;
    private final String description;
    /**
     * Set by addPage; until then changed() does nothing and getShell returns null.
     */
    private Wizard wizard;
    private Control control;
    private String message;
    private String errorMessage;

    protected Page(@NotNull String title, @NotNull String description) {
      this.title = title;
      this.description = description;
    }

    protected abstract Control createControl(@NotNull Composite parent);

    /**
     * Whether the page's input allows going on; pages call changed() when it may have changed.
     */
    public boolean isComplete() {
      // By default a page is always complete and never blocks Next or Finish.
      return true;
    }

    protected final void changed() {
      if (wizard != null) {
        wizard.update();
      }
    }

    /**
     * Shown instead of the description while not null, unless there is an error message.
     */
    protected final void setMessage(@Nullable String message) {
      this.message = message;
      changed();
    }

    protected final void setErrorMessage(@Nullable String errorMessage) {
      // While non-null, shown in dark red in place of the message or description.
      this.errorMessage = errorMessage;
      changed();
    }

    @Nullable
    protected final Shell getShell() {
      return wizard != null ? wizard.getShell() : null;
    }
  }
}
