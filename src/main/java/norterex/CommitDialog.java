/*
 * Dialog for choosing files and a commit message, with detect-moves and amend options, used for
 * both normal and merge commits. createContents builds a file tree and a message panel side by
 * side and wires the selection, message and amend listeners. Every change re-runs validation,
 * which lets the dialog finish only when files are selected (or a merge is being committed) and
 * the message has no error. saveState copies the widget values into fields that the caller's
 * runnable later reads through the getters, and close writes the current message back into the
 * commit state.
 */
package norterex;

import com.syntevo.q.gui.GuiFactory;
import com.syntevo.q.gui.HelpTopicProvider;
import com.syntevo.q.gui.SelectionChangeListener;
import com.syntevo.q.gui.SplitPane;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitDialog
extends AbstractDialog
implements SelectionChangeListener<FileSelection>, ChangeListener
{
  /**
   * Statuses shown in the tree; createContents passes them to the file selection as its filter.
   */
  private final   StatusResult      status;
  /**
   * True for a merge commit: it changes the titles, uses the merge tree and skips the
   * file-selection check.
   */
  private final   boolean            merging;
  /**
   * Text offered when amend is turned on; AmendToggleListener reads it.
   */
  final           String             initialMessage;
  private final   String             amendUnavailableReason;
  final           FileTree     fileTree;
  private final   SelectionValidator commitTarget;
  private final   CommitSettings commitSettings;
  private final   CommitState        commitState;
  
  /**
   * Read by CommitFileFilter to get the selected files.
   */
  FileSelection   fileSelection;
  CommitMessagePanel messageEditor;
  private CheckBoxField moveDetectCheckbox;
  /**
   * Read by AmendToggleListener, which is also registered on it.
   */
  CheckBoxField            amendCheckbox;
  /**
   * These four fields are a snapshot taken in saveState; the getters return them rather than the
   * live widgets, so they hold defaults until saveState has run.
   */
  private SelectedFiles          selectedFiles;
  private String                 message;
  private boolean                detectMoves;
  private boolean                amend;


  public CommitDialog(StatusResult status,
                      boolean merging,
                      String initialMessage,
                      String amendUnavailableReason,
                      @NotNull FileTree fileTree,
                      @NotNull SelectionValidator commitTarget,
                      @NotNull HelpTopicProvider helpTopics,
                      @NotNull FilterContext filterContext,
                      @NotNull CommitSettings commitSettings,
                      @NotNull CommitState commitState)
  {
    super(2160,
          (merging ? "Confirm merge commit" : "Commit local changes"),
          (merging ? "Confirm that you want to commit the current merge." : "Select the files you want to commit and provide a commit message."),
          BaseIcons.getCommitIcon(), filterContext);

    this.status = status;
    this.merging = merging;
    this.initialMessage = initialMessage;
    // Null means amend is allowed.
    this.amendUnavailableReason = amendUnavailableReason;
    this.fileTree = fileTree;
    this.commitTarget = commitTarget;
    this.commitSettings = commitSettings;
    this.commitState = commitState;

    setHelpTopic(helpTopics.getHelpTopic("hg.commit", 700));

    setHelpImage(Icons.getDialogIcon());
    getButtonBar().setImage(Icons.getTitleIcon());
  }


  /**
   * Any selection change re-validates; the selection argument itself is not used.
   */
  public void onSelectionChanged(FileSelection fileSelection)
  {
    String validationMessage = validationMessage();
    String messageError = messageEditor.getMessageError();

    updateStatus(validationMessage, messageError);
  }


  @NotNull
  @Override
  protected Control createContents(@NotNull Composite parent)
  {
    Composite composite = GuiFactory.createComposite(parent);

    SplitPane sashForm = GuiFactory.createSplitPane(composite);

    sashForm.setRatio(0.5D);

    // The selection must exist before createFileTree, which builds its tree from it.
    this.fileSelection = new FileSelection(FileSelectionMode.DEFAULT);

    this.fileSelection.addListener(this);

    createFileTree(sashForm);

    Composite messageComposite = GuiFactory.createComposite(sashForm);

    this.messageEditor = new CommitMessagePanel();

    Control messageEditorControl = this.messageEditor.createControl(commitTarget, new CommitFileFilter(this, true), true, new FilterContext(getShell()), messageComposite);

    // Each message edit goes through onChanged so the validation status stays current.
    this.messageEditor.addMessageListener(event -> onChanged(new ChangeEvent(this)));

    // A message kept in the commit state replaces the editor's text and is selected, so typing
    // overwrites it.
    if (this.commitState.getMessage() != null) {
      this.messageEditor.setMessage(this.commitState.getMessage());
      this.messageEditor.getMessageField().getTextControl().selectAll();
    }

    this.fileSelection.setFilter(this.status, FileFilters.ALL);

    this.moveDetectCheckbox = new CheckBoxField("Detect moves", messageComposite);
    this.moveDetectCheckbox.setChecked(this.commitSettings.getDetectMoves());

    HintModel hintModel = new HintModel();

    this.amendCheckbox = new CheckBoxField("Amend", hintModel, messageComposite);
    hintModel.setHint(this.amendUnavailableReason);

    // Amending is disabled whenever a reason against it is known
    if (this.amendUnavailableReason != null) {
      this.amendCheckbox.setEnabled(false);
    }

    // Amend always starts unchecked, and its listener is attached only afterwards, so this call
    // never reaches AmendToggleListener.
    this.amendCheckbox.setChecked(false);
    this.amendCheckbox.addListener(new AmendToggleListener(this));

    BindingContext bindingContext = BindingContext.create();

    this.messageEditor.attachTo(bindingContext);
    this.moveDetectCheckbox.bind(bindingContext);
    this.amendCheckbox.bind(bindingContext);
    bindingContext.apply();

    GridLayoutHelper messageLayout = new GridLayoutHelper(messageComposite);

    messageLayout.begin();
    messageLayout.clear();
    messageLayout.pad();
    messageLayout.fill();
    messageLayout.pad();
    messageLayout.fill();
    messageLayout.add(messageEditorControl, 0, 0);
    messageLayout.add(this.moveDetectCheckbox.getControl(), 2,
                      0);
    messageLayout.addFilled(this.amendCheckbox.getControl(), 4,
                            0, true, true, true, false);

    GridLayoutHelper parentLayout = new GridLayoutHelper(composite);

    parentLayout.begin();
    parentLayout.clear();
    parentLayout.add(sashForm, 0, 0);

    return composite;
  }


  @Override
  protected void close(int returnCode)
  {
    // The message is stored on every close, whatever the return code; a failure to store it is
    // logged and closing still continues.
    String currentMessage = this.messageEditor.getMessage();

    try {
      this.commitState.setMessage(currentMessage);
    }
    catch (RebaseException ex) {
      Log logger = Logs.getLog("norterex.commit");

      logger.error(ex.getMessage(), ex);
    }

    super.close(returnCode);
  }


  @Override
  protected void saveState()
  {
    // Captured before super.saveState; detect moves is also written to the commit settings, amend
    // is not.
    this.selectedFiles = this.fileSelection.getSelection();
    this.message = this.messageEditor.getMessage();
    this.detectMoves = this.moveDetectCheckbox.isChecked();
    this.amend = this.amendCheckbox.isChecked();
    this.commitSettings.setDetectMoves(this.detectMoves);

    super.saveState();
  }


  /**
   * Same re-validation as onSelectionChanged, reached from message edits.
   */
  public void onChanged(@NotNull ChangeEvent event)
  {
    String validationMessage = validationMessage();
    String messageError = this.messageEditor.getMessageError();

    updateStatus(validationMessage, messageError);
  }


  @Override
  protected void focusEditor()
  {
    this.messageEditor.getMessageField().getTextControl().setFocus();
  }


  public SelectedFiles getSelectedFiles()
  {
    return this.selectedFiles;
  }


  public boolean isDetectMoves()
  {
    return this.detectMoves;
  }


  public boolean isAmend()
  {
    return this.amend;
  }


  /**
   * Merge commits get the merge tree variant; clicking a file is forwarded by
   * FileSelectionListener to the main file tree.
   */
  private void createFileTree(Composite parent)
  {
    Composite treeComposite = GuiFactory.createComposite(parent);

    FileSelectionListener listener = new FileSelectionListener(this);
    Control control;
    
    if (this.merging) {
      control = this.fileSelection.createMergeTree(200, 400, listener, treeComposite);
    }
    else {
      control = this.fileSelection.createTree(200, 400, listener, treeComposite);
    }

    GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(treeComposite);

    gridLayoutHelper.begin();
    gridLayoutHelper.clear();
    gridLayoutHelper.pad();
    gridLayoutHelper.add(control, 0, 0);
  }


  /**
   * Null means valid; for example, when not merging and no file is selected this yields the
   * prompt, while merging always yields null.
   */
  private String validationMessage()
  {
    return this.merging ? null : (this.fileSelection.isEmpty() ? "Select at least one file to commit." : null);
  }


  // Shows the first problem found; the dialog can only be finished without any
  private void updateStatus(String validationMessage, String messageError)
  {
    // Example: a file prompt together with a message error shows only the file prompt; both null
    // shows empty text and allows finishing.
    String result = (validationMessage != null) ? validationMessage : messageError;
    boolean finished = (validationMessage == null && messageError == null);
    
    setMessage(Strings.nullToEmpty(result), finished);
  }
}
