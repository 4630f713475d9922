/*
 * Runs the first-start wizard. addPages adds the project page after the base wizard's pages. On
 * finish, the chosen edition goes to the application settings, and then the page copies its two
 * choices into the project settings. The page's widgets exist only after createControl has run,
 * and apply reads them. Opening a link is queued on the task queue, not run at once.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The first-start wizard: the license page, then how projects are opened. Finishing stores the
 * chosen edition in the application settings and the project choices in the project settings;
 * the caller saves the data store.
 */
final class SetupWizard extends StartupWizard {

  private final AppSettings settings;
  private final ProjectSettings projectSettings;
  private final TaskQueue taskQueue;
  private final ProjectPage projectPage;

  SetupWizard(@NotNull LicenseStore licenseStore, @NotNull AppLocations locations, @NotNull AppSettings settings,
              @NotNull ProjectSettings projectSettings, @NotNull UrlBuilder urlBuilder, @NotNull TaskQueue taskQueue,
              @NotNull Installation installation, @Nullable FilterContext context) {
    // The stored edition goes to the base wizard as its starting choice. The title and welcome
    // text name the program, its displayed version and the absolute settings root.
    super(AppInfo.getName() + " " + installation.getDisplayedVersion() + " Setup", licenseStore, settings.getEdition(),
          "Welcome to " + AppInfo.getName() + " " + installation.getDisplayedVersion() + ". Your settings will be stored in "
          + locations.getSettingsRoot().getAbsolutePath() + ".",
          urlBuilder, context);
    this.settings = settings;
    this.projectSettings = projectSettings;
    this.taskQueue = taskQueue;
    this.projectPage = new ProjectPage();
  }

  @Override
  protected void addPages() {
    super.addPages();
    // Adding after super.addPages puts the project page after the license page.
    addPage(projectPage);
  }

  @Override
  protected void finish(@NotNull Edition edition) {
    settings.setEdition(edition);
    projectPage.apply();
  }

  /**
   * Opens the page from the task queue, after the click has been handled.
   */
  @Override
  protected void openUrl(@NotNull final String url) {
    taskQueue.execute(() -> Browser.open(url));
  }

  private final class ProjectPage extends Page {

    private Button reopenButton;
    private Combo openInCombo;

    ProjectPage() {
      super("Projects", "Choose how projects are opened.");
    }

    @Override
    protected Control createControl(@NotNull Composite parent) {
      final Composite composite = new Composite(parent, SWT.NONE);
      composite.setLayout(new GridLayout(2, false));

      reopenButton = new Button(composite, SWT.CHECK);
      reopenButton.setText("Open the &last used project on start-up");
      reopenButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
      // The box starts from the stored value, so a second run of the wizard shows the current
      // choice.
      reopenButton.setSelection(projectSettings.isReopenLastProject());

      final Label label = new Label(composite, SWT.NONE);
      label.setText("Open &another project:");
      openInCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
      openInCombo.setItems("In a new window", "In the current window", "Ask each time");
      final Boolean openInNewWindow = projectSettings.getOpenInNewWindow();
      // The nullable setting maps onto the combo: null (ask each time) selects index 2, TRUE index
      // 0 and FALSE index 1. For example, FALSE picks "In the current window".
      openInCombo.select(openInNewWindow == null ? 2 : openInNewWindow ? 0 : 1);

      return composite;
    }

    void apply() {
      projectSettings.setReopenLastProject(reopenButton.getSelection());
      final int index = openInCombo.getSelectionIndex();
      // This is the reverse of the mapping in createControl: 0 becomes TRUE and 1 becomes FALSE.
      // Any other index, including -1 for no selection, stores null, which means ask each time.
      projectSettings.setOpenInNewWindow(index == 0 ? Boolean.TRUE : index == 1 ? Boolean.FALSE : null);
    }
  }
}
