/*
 * Modal dialog for editing Git-Flow naming: two main branch names and five prefixes (feature,
 * release, hotfix, support, version tag). open creates a binding context before the base dialog
 * opens, because createContents binds the fields to it and createButtons binds the reset button.
 * The fields are filled from the given config or the default, then checked one by one in validate
 * and together in validateAll. saveState builds a new config from them, which getConfig returns.
 * ResetDefaultsAction refills the fields through applyConfig.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.syntevo.common.gui.Composites;
import com.syntevo.shared.gui.UiThread;
import com.syntevo.common.gui.SectionLabel;
import norterex.ValidationManager.ValidatedInput;
import norterex.ValidationManager.ValidationListener;

final class GitFlowConfigDialog extends AbstractDialog implements ValidationListener {
  private LabeledTextField developBranch;
  private LabeledTextField masterBranch;

  private LabeledTextField featureBranch;
  private LabeledTextField releaseBranch;
  private LabeledTextField hotfixBranch;
  private LabeledTextField supportBranch;
  private LabeledTextField versionTag;

  /**
   * The incoming config, possibly null; after saveState it holds the config built from the fields.
   */
  private GitFlowConfig config;
  /**
   * Non-null only while open is running; createContents and createButtons rely on it being set.
   */
  private BindingContext bindings;

  public GitFlowConfigDialog(GitFlowConfig config,
                             SettingsStore settingsStore,
                             FilterContext filterContext) {
    super(268437616, "Configure the branch naming scheme", "Configure how your feature, release and hotfix branches should be named.", BaseIcons.getFlowConfigureIcon(), filterContext);
    if (settingsStore == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (filterContext == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");

    this.config = config;
    // Dialog width is read from the settings store under flow.configure, with 400 passed along.
    setSizeSettings(settingsStore.getDialogWidth("flow.configure", 400));
    setTitle("Configure Git-Flow");
  }

  @Override
  protected Control createContents(Composite parent) {
    if (parent == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    Composite result = Composites.createComposite(parent);

    developBranch = new LabeledTextField("Develop Branch",
        false,
        result);
    masterBranch = new LabeledTextField("Master Branch",
        false,
        result);

    featureBranch = new LabeledTextField("Feature Branches",
        false,
        result);
    releaseBranch = new LabeledTextField("Release Branches",
        false,
        result);
    hotfixBranch = new LabeledTextField("Hot-Fix Branches",
        false,
        result);
    supportBranch = new LabeledTextField("Support Branches",
        false,
        result);
    versionTag = new LabeledTextField("Version Tags",
        false,
        result);

    // Fields are filled before binding; with no config given, GitFlowConfig.DEFAULT supplies the
    // initial texts.
    applyConfig(config != null? config : GitFlowConfig.DEFAULT);

    // Uses the context created in open, so createContents can only run inside open.
    developBranch.bind(bindings);
    masterBranch.bind(bindings);

    featureBranch.bind(bindings);
    releaseBranch.bind(bindings);
    hotfixBranch.bind(bindings);
    supportBranch.bind(bindings);
    versionTag.bind(bindings);

    // Each field is registered with this dialog as listener, so all per-field checks land in
    // validate.
    ValidationManager validationManager = getValidationManager();
    validationManager.register(developBranch, this);
    validationManager.register(masterBranch, this);

    validationManager.register(featureBranch, this);
    validationManager.register(releaseBranch, this);
    validationManager.register(hotfixBranch, this);
    validationManager.register(supportBranch, this);
    validationManager.register(versionTag, this);

    // Three columns; the fields sit on even rows, separated by gap rows.
    GridBuilder layout = new GridBuilder(result);
    layout.useDialogMargins();
    layout.addFillColumn();
    layout.addFillColumn();
    // Rows alternate between fields and gaps, fifteen in all (indexes 0 to 14); the fields go on
    // the even indexes 0, 2, 4 and so on up to 14.
    layout.addRow();

    layout.addGapRow();
    layout.addRow();
    layout.addGapRow();
    layout.addRow();

    layout.addGapRow();
    layout.addRow();
    layout.addGapRow();
    layout.addRow();
    layout.addGapRow();
    layout.addRow();

    layout.addGapRow();
    layout.addRow();
    layout.addGapRow();
    layout.addRow();

    layout.place(developBranch, 0, 0);
    layout.place(masterBranch, 2, 0);
    // Row 4 holds the Prefixes section label, between the two main branch fields above and the
    // five prefix fields below.
    layout.placeAligned(new SectionLabel("Prefixes", result), 4, 0, 1, 3, true, false, true, false);
    layout.place(featureBranch, 6, 0);
    layout.place(releaseBranch, 8, 0);
    layout.place(hotfixBranch, 10, 0);
    layout.place(supportBranch, 12, 0);
    layout.place(versionTag, 14, 0);

    if (result == null) throw new IllegalStateException("@NotNull method must not return null");
    return result;
  }

  @Override
  public void validate(ValidatedInput component) throws ValidationException {
    if (component == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (component == developBranch || component == masterBranch)
    {
      LabeledTextField branchEdit = (LabeledTextField) component;
      String branchName = branchEdit.getNonEmptyText();
      if (branchName == null)
        throw new ValidationException("The " + branchEdit.getLabel().toLowerCase() + " must not be empty.");
      String error = CommitListProvider.validateBranchName(branchName);
      if (error != null)
        throw new ValidationException("Invalid " + branchEdit.getLabel().toLowerCase() + ": " + error);
    }
    else if (component == featureBranch || component == releaseBranch
        || component == hotfixBranch || component == supportBranch)
    {
      LabeledTextField branchEdit = (LabeledTextField) component;
      String prefix = branchEdit.getNonEmptyText();
      if (prefix == null)
        throw new ValidationException("This prefix must not be empty.");
      validatePrefix(prefix, branchEdit);
    }
    else if (component == versionTag)
    {
      // An empty tag prefix is allowed here; it is checked as the name abc.
      String prefix = versionTag.getText();
      validatePrefix(prefix, versionTag);
    }
  }

  @Override
  protected void open(Shell shell) {
    if (shell == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // The bindings are disposed once super.open returns, after the dialog has closed.
    bindings = BindingContext.create();
    super.open(shell);
    bindings.dispose();
    bindings = null;
  }

  @Override
  protected void createButtons(ButtonBar actionManager) {
    if (actionManager == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // The reset button is bound to the same context and placed on the left, before the base
    // buttons are added.
    bindings.bind(actionManager.addButton(new ResetDefaultsAction(this, "Reset to Defaults"), ButtonAlignment.LEFT));
    super.createButtons(actionManager);
  }

  @Override
  protected void validateAll() throws ValidationException {
    super.validateAll();
    if (Compare.equal(developBranch.getNonEmptyText(),
        masterBranch.getNonEmptyText()))
      throw new ValidationException("Develop and master branch must be different.");

    // Duplicates collapse in the set: if feature and hotfix are both feature/, the set has 3
    // entries and the check fails. The version tag prefix is not included.
    Set prefixes = new HashSet();
    prefixes.add(featureBranch.getText());
    prefixes.add(releaseBranch.getText());
    prefixes.add(hotfixBranch.getText());
    prefixes.add(supportBranch.getText());

    if (prefixes.size() < 4)
      throw new ValidationException("All branch prefixes must be unique. Choose different ones.");
  }

  @Override
  protected void saveState() {
    UiThread.checkAccess();
    // The remote name cannot be edited here; every saved config uses origin.
    String remoteName = "origin";
    // Replaces config with one built from the current texts, before the base class saves its own
    // state.
    config = GitFlowConfig.create(developBranch.getText(),
                                               masterBranch.getText(),
                                               featureBranch.getText(),
                                               releaseBranch.getText(),
                                               hotfixBranch.getText(),
                                               supportBranch.getText(),
                                               versionTag.getText(),
                                               remoteName);
    super.saveState();
  }

  public GitFlowConfig getConfig() {
    GitFlowConfig current = config;
    // Throws if the dialog was created with a null config and saveState has not run.
    if (current == null) throw new IllegalStateException("@NotNull method must not return null");
    return current;
  }

  /**
   * Needs the fields made by createContents; it is also called by the reset button.
   */
  void applyConfig(GitFlowConfig config) {
    if (config == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    developBranch.setText(config.getDevelopBranchName());
    masterBranch.setText(config.getMasterBranchName());

    featureBranch.setText(config.getFeaturePrefix());
    releaseBranch.setText(config.getReleasePrefix());
    hotfixBranch.setText(config.getHotfixPrefix());
    supportBranch.setText(config.getSupportPrefix());

    versionTag.setText(config.getVersionTagPrefix());
  }

  private void validatePrefix(String prefix,
                              LabeledTextField branchEdit) throws ValidationException {
    // Appends abc so the prefix is checked as the start of a real name: feature/ is checked as
    // feature/abc, and an empty prefix as abc.
    String error = CommitListProvider.validateBranchName(prefix + "abc");
    if (error != null)
      throw new ValidationException("Invalid " + branchEdit.getLabel().toLowerCase() + " prefix: " + error);
  }
}
