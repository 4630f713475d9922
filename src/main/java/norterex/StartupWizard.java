/*
 * Shows a license page before the main window. On it the user picks non-commercial use, which
 * requires ticking a confirmation, or commercial use with a license file. Every change to a
 * control re-runs the validation, which inspects the file through the LicenseStore and marks the
 * page complete only for a valid choice. On finish, a commercial file is inspected again and
 * imported. Then the edition is selected in the store and the finish hook lets subclasses store
 * their other choices. A failure at finish returns to the page with an error and keeps the wizard
 * open.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The wizards run before the main window when the license store asks for it. Both start with the
 * license page: non-commercial use (to be confirmed), or commercial use with a license file that is
 * imported into the settings directory on finish. Cancel leaves everything unchanged.
 */
abstract class StartupWizard extends Wizard {

  protected final LicenseStore licenseStore;
  protected final UrlBuilder urlBuilder;
  /**
   * The wizard's own page; performFinish reads the choice from it and refuse returns to it.
   */
  private final EditionPage editionPage;

  /**
   * initialEdition preselects one radio button; null leaves both unselected, so the page starts
   * incomplete.
   */
  StartupWizard(@NotNull String title, @NotNull LicenseStore licenseStore, @Nullable Edition initialEdition, @NotNull String introduction,
                @NotNull UrlBuilder urlBuilder, @Nullable FilterContext context) {
    super(title, context);
    this.licenseStore = licenseStore;
    this.urlBuilder = urlBuilder;
    this.editionPage = new EditionPage(initialEdition, introduction);
  }

  @Override
  protected void addPages() {
    addPage(editionPage);
  }

  @Override
  protected boolean performFinish() {
    final Edition edition = editionPage.getEdition();
    // Null when neither option is selected; returning false keeps the wizard open.
    if (edition == null) {
      return false;
    }

    if (edition == Edition.COMMERCIAL) {
      // The file is inspected again here because it could have changed or disappeared since the
      // page last checked it.
      final File file = editionPage.getLicenseFile();
      try {
        if (!licenseStore.inspect(file).isCommercial()) {
          return refuse("The file " + file + " holds no commercial license.");
        }
        // The file is imported only after inspection confirms a commercial license; import
        // failures go to the same handlers below.
        licenseStore.importFrom(file);
      }
      catch (IOException e) {
        return refuse("The license file could not be read: " + e.getMessage());
      }
      catch (LicenseException e) {
        return refuse(e.getMessage());
      }
    }

    // Reached directly for non-commercial use, and for commercial use only after a successful
    // import, so the edition is never stored without its license in place.
    licenseStore.selectEdition(edition);
    // The hook runs after the store is updated, so subclasses see the selected edition.
    finish(edition);
    return true;
  }

  /**
   * Called once the license part is done, to store the wizard's other choices.
   */
  protected abstract void finish(@NotNull Edition edition);

  /**
   * Opens the purchase page in the browser.
   */
  protected void openUrl(@NotNull String url) {
    // This method is protected and not final, so it can be overridden; the purchase link on the
    // page calls it.
    Browser.open(url);
  }

  /**
   * Returns false so callers can return its result straight from performFinish.
   */
  private boolean refuse(String message) {
    showPage(editionPage);
    editionPage.setErrorMessage(message);
    return false;
  }

  /**
   * Chooses the edition; for commercial use the license file.
   */
  private final class EditionPage extends Page {

    private final Edition initialEdition;
    private final String introduction;
    private Button nonCommercialButton;
    private Button confirmButton;
    private Button commercialButton;
    private Text fileText;
    private Button browseButton;
    private Label licenseLabel;
    /**
     * Set only by update and reported through isComplete.
     */
    private boolean complete;

    EditionPage(@Nullable Edition initialEdition, @NotNull String introduction) {
      super("License", "Choose how you are going to use " + AppInfo.getName() + ".");
      this.initialEdition = initialEdition;
      this.introduction = introduction;
    }

    @Override
    public boolean isComplete() {
      return complete;
    }

    @Override
    protected Control createControl(@NotNull Composite parent) {
      final Composite composite = new Composite(parent, SWT.NONE);
      // Three columns fit the file row (label, text, browse button); every other control spans all
      // three.
      composite.setLayout(new GridLayout(3, false));

      // Indent 0 for the introduction; 20 indents the controls that belong to an option.
      createWrappingLabel(composite, introduction, 0);

      nonCommercialButton = new Button(composite, SWT.RADIO);
      nonCommercialButton.setText("&Non-commercial use only");
      nonCommercialButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

      // Labels from createWrappingLabel get a width hint of 450 so the wrapping text has a width
      // to wrap at.
      createWrappingLabel(composite, "For private projects, open source and education. Any use at work or for a business "
                                     + "needs a commercial license.", 20);

      confirmButton = new Button(composite, SWT.CHECK);
      confirmButton.setText("I &confirm that I will use " + AppInfo.getName() + " for non-commercial purposes only.");
      confirmButton.setLayoutData(indented(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1), 20));

      commercialButton = new Button(composite, SWT.RADIO);
      commercialButton.setText("C&ommercial use with a license file");
      final GridData commercialData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
      // The vertical indent separates the commercial group from the non-commercial one.
      commercialData.verticalIndent = 10;
      commercialButton.setLayoutData(commercialData);

      final Label fileLabel = new Label(composite, SWT.NONE);
      fileLabel.setText("License &file:");
      fileLabel.setLayoutData(indented(new GridData(SWT.BEGINNING, SWT.CENTER, false, false), 20));

      fileText = new Text(composite, SWT.BORDER | SWT.SINGLE);
      final GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      textData.widthHint = 300;
      fileText.setLayoutData(textData);

      browseButton = new Button(composite, SWT.PUSH);
      browseButton.setText("&Browse...");

      // Shows the license owner once the file checks out; it is empty otherwise.
      licenseLabel = new Label(composite, SWT.WRAP);
      licenseLabel.setLayoutData(indented(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1), 20));

      final Link purchaseLink = new Link(composite, SWT.NONE);
      purchaseLink.setText("<a>" + urlBuilder.toHeaderValue() + "</a>");
      final GridData linkData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 3, 1);
      linkData.verticalIndent = 10;
      purchaseLink.setLayoutData(linkData);

      // Each selection and each keystroke in the file field re-runs update, so completeness and
      // errors always follow the current input.
      nonCommercialButton.addListener(SWT.Selection, event -> update());
      commercialButton.addListener(SWT.Selection, event -> update());
      confirmButton.addListener(SWT.Selection, event -> update());
      fileText.addListener(SWT.Modify, event -> update());
      browseButton.addListener(SWT.Selection, event -> browse());
      purchaseLink.addListener(SWT.Selection, event -> openUrl(urlBuilder.buildUrl("purchase", null)));

      // Only a known edition preselects a button; any other value leaves both options unselected.
      if (initialEdition == Edition.NON_COMMERCIAL) {
        nonCommercialButton.setSelection(true);
      }
      else if (initialEdition == Edition.COMMERCIAL) {
        commercialButton.setSelection(true);
      }

      // The first update sets the enabled state and completeness; the store's problem text then
      // appears as the page message.
      update();
      setMessage(licenseStore.getProblem());
      return composite;
    }

    @Nullable
    Edition getEdition() {
      // Non-commercial is checked first; null when neither radio button is selected.
      if (nonCommercialButton.getSelection()) {
        return Edition.NON_COMMERCIAL;
      }
      return commercialButton.getSelection() ? Edition.COMMERCIAL : null;
    }

    @NotNull
    File getLicenseFile() {
      return new File(fileText.getText().trim());
    }

    private void browse() {
      final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
      dialog.setText("Select License File");
      final String path = dialog.open();
      if (path != null) {
        // Selecting a radio button in code does not clear its siblings in SWT, so the
        // non-commercial button is cleared by hand.
        commercialButton.setSelection(true);
        nonCommercialButton.setSelection(false);
        // The selection is set before the text because setText fires the Modify listener, and the
        // update it runs must see commercial use selected.
        fileText.setText(path);
      }
    }

    /**
     * Enables the controls of the chosen option and checks it: the confirmation for non-commercial
     * use, the license file for commercial use.
     */
    private void update() {
      final boolean nonCommercial = nonCommercialButton.getSelection();
      final boolean commercial = commercialButton.getSelection();
      confirmButton.setEnabled(nonCommercial);
      fileText.setEnabled(commercial);
      browseButton.setEnabled(commercial);

      // Error and license text are reset on each call, so messages left from an earlier file do
      // not remain.
      String error = null;
      String licenseInfo = "";
      // Only a ticked confirmation or a valid commercial file sets this back to true.
      complete = false;
      if (nonCommercial) {
        complete = confirmButton.getSelection();
      }
      else if (commercial && !fileText.getText().trim().isEmpty()) {
        final File file = getLicenseFile();
        // isFile is false for both missing paths and directories, and both get the same message.
        if (!file.isFile()) {
          error = "The license file does not exist.";
        }
        else {
          try {
            // The file is read again on every change of the field.
            final License license = licenseStore.inspect(file);
            if (license.isCommercial()) {
              licenseInfo = "Licensed to " + describeOwner(license.getProperties());
              complete = true;
            }
            else {
              error = "The file holds no commercial license.";
            }
          }
          catch (IOException e) {
            error = "The license file could not be read: " + e.getMessage();
          }
          catch (LicenseException e) {
            error = e.getMessage();
          }
        }
      }

      licenseLabel.setText(licenseInfo);
      // The parent is laid out again so the wrapping label resizes to its new text.
      licenseLabel.getParent().layout();
      setErrorMessage(error);
    }

    private String describeOwner(LicenseProperties properties) {
      final String user = properties.get(LicenseProperties.USER);
      final String organization = properties.get(LicenseProperties.ORGANIZATION);
      // With organization "B" and user "A" the result is "A, B"; without an organization it is the
      // user alone.
      return organization != null ? user + ", " + organization : user;
    }

    private void createWrappingLabel(Composite composite, String text, int indent) {
      final Label label = new Label(composite, SWT.WRAP);
      label.setText(text);
      final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
      data.widthHint = 450;
      label.setLayoutData(indented(data, indent));
    }

    private GridData indented(GridData data, int indent) {
      // Changes the given GridData in place and returns it, so it can be used inside setLayoutData
      // calls.
      data.horizontalIndent = indent;
      return data;
    }
  }
}
