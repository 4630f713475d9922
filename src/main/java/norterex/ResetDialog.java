/*
 * SWT dialog for choosing one commit and a reset mode (mixed, soft or hard), plus an optional
 * line-endings fix for hard resets. createContents opens a ChangeBatch that the widgets created
 * during super.createContents attach to, and closes it once the contents exist. The initial mode
 * comes from the ResetModeHolder. okPressed copies the choices into fields and writes the mode
 * back only when the remember box is checked.
 */
package norterex;

import com.syntevo.base.gui.Composites;
import com.syntevo.base.gui.DialogSettings;
import com.syntevo.base.gui.Fonts;
import com.syntevo.base.gui.LabelFactory;
import com.syntevo.base.gui.RadioGroup;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

final class ResetDialog
extends CommitSelectionDialog {
    /**
     * Remembered mode for one repository; it is read to preselect a radio button and written on OK
     * when the remember box is checked.
     */
    private final ResetModeHolder modeSelector;
    private RadioOption mixedRadio;
    private RadioOption softRadio;
    private RadioOption hardRadio;
    private CheckOption lineEndingsCheck;
    private Button rememberCheck;
    /**
     * Non-null only while createContents runs.
     */
    private ChangeBatch changeBatch;
    /**
     * These three stay null until okPressed sets them.
     */
    private CommitRef selectedCommit;
    private boolean fixLineEndings;
    private ResetMode resetMode;

    public ResetDialog(RefKind kind, CommitSelectionContext selectionContext, DialogSettings settings, ResetModeHolder modeSelector, FilterContext filterContext) {
        super(CommitSources.forKind(kind), ResetTexts.getDialogTitle(), ResetTexts.getDialogMessage(), Icons.getResetIcon(), null, selectionContext, filterContext);
        if (settings == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (filterContext == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        this.modeSelector = modeSelector;
        this.setTitle(ResetTexts.getResetText());
        this.getButtonBar().setLabel(ResetTexts.getResetText());
        this.getCommitPanel().setSingleSelection();
        this.setSize(settings.getSize("git.reset", 750));
    }

    @Override
    protected void validate(SelectionCheck check) throws ValidationException {
        // OK is refused unless exactly one commit is selected, so the Checks.notNull on the
        // selection in okPressed holds.
        check.requireSingle("Select exactly one commit to reset the Working Tree to.");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Composite composite = Composites.create(parent);
        RadioGroup group = new RadioGroup();
        this.mixedRadio = new RadioOption(ResetTexts.getMixedModeDescription(), group, composite);
        this.softRadio = new RadioOption(ResetTexts.getSoftModeDescription(), group, composite);
        this.hardRadio = new RadioOption(ResetTexts.getHardModeDescription(), group, composite);
        this.lineEndingsCheck = new CheckOption("Thoroughly fix line endings according to .gitattributes", composite);
        // the line-endings option is only available for a hard reset
        Enablement.bind(this.hardRadio, new EnablementTarget[]{Enablement.target(this.lineEndingsCheck)});
        Control commitList = this.createCommitList(composite);
        // No saved mode and MERGE both preselect mixed, since the dialog offers no merge option;
        // any other value throws UnexpectedStateException.
        ResetMode savedMode = this.modeSelector.getMode();
        if (savedMode == null || savedMode == ResetMode.MIXED) {
            this.mixedRadio.select();
        } else if (savedMode == ResetMode.SOFT) {
            this.softRadio.select();
        } else if (savedMode == ResetMode.HARD) {
            this.hardRadio.select();
        } else {
            if (savedMode != ResetMode.MERGE) {
                throw new UnexpectedStateException();
            }
            this.mixedRadio.select();
        }
        // These attach calls need changeBatch to be set, which is why they run here and not after
        // createContents.
        this.attach(this.changeBatch);
        this.mixedRadio.attach(this.changeBatch);
        this.softRadio.attach(this.changeBatch);
        this.hardRadio.attach(this.changeBatch);
        this.lineEndingsCheck.attach(this.changeBatch);
        // Rows alternate content and gaps. Content goes on rows 0, 2, 4, 6, 8, 10, 12 and 14, as
        // used by the place calls below, and the odd rows are the small or full gaps added here.
        // The commit list takes the fill row, so it grows with the dialog.
        GridBuilder layout = new GridBuilder(composite);
        layout.useDialogMargins();
        layout.addFillColumn();
        layout.addFillRow();
        layout.addSmallGapRow();
        layout.addRow();
        layout.addSmallGapRow();
        layout.addRow();
        layout.addGapRow();
        layout.addRow();
        layout.addSmallGapRow();
        layout.addRow();
        layout.addGapRow();
        layout.addRow();
        layout.addSmallGapRow();
        layout.addRow();
        layout.addSmallGapRow();
        layout.addRow();
        layout.placeSpan(commitList, 0, 0, 1, 2);
        layout.placeAligned(this.mixedRadio.getControl(), 2, 0, 1, 2, true, true, true, false);
        // Each explanation label sits on the row under its radio button, in column 1, set in the
        // small font.
        layout.place(LabelFactory.create(ResetTexts.getStagedChangesWarning(), Fonts.getInstance().getSmallFont(), composite), 4, 1);
        layout.placeAligned(this.softRadio.getControl(), 6, 0, 1, 2, true, true, true, false);
        layout.place(LabelFactory.create(ResetTexts.getSoftModeExplanation(), Fonts.getInstance().getSmallFont(), composite), 8, 1);
        layout.placeAligned(this.hardRadio.getControl(), 10, 0, 1, 2, true, true, true, false);
        layout.place(LabelFactory.create(ResetTexts.getHardModeWarning(), Fonts.getInstance().getSmallFont(), composite), 12, 1);
        layout.place(this.lineEndingsCheck.getControl(), 14, 1);
        if (composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return composite;
    }

    @Override
    protected void createContents(Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Begun before super.createContents so that every widget attach made during construction
        // goes into one batch, which is ended once all widgets exist.
        this.changeBatch = ChangeBatch.begin();
        super.createContents(shell);
        this.changeBatch.end();
        this.changeBatch = null;
    }

    @Override
    protected void createButtons(ButtonArea buttons) {
        if (buttons == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.rememberCheck = buttons.addCheckBox(Labels.getRememberText());
        // Needs changeBatch, so it only works during createContents.
        this.changeBatch.add(this.rememberCheck);
        super.createButtons(buttons);
    }

    @Override
    protected void okPressed() {
        // The values are copied before super.okPressed, so ResetCallback reads plain fields
        // instead of widgets.
        this.selectedCommit = Checks.notNull(this.getCommitPanel().getSelection()).getCommit();
        this.fixLineEndings = this.lineEndingsCheck.isSelected();
        if (this.mixedRadio.isSelected()) {
            this.resetMode = ResetMode.MIXED;
        } else if (this.softRadio.isSelected()) {
            this.resetMode = ResetMode.SOFT;
        } else {
            if (!this.hardRadio.isSelected()) {
                throw new UnexpectedStateException();
            }
            this.resetMode = ResetMode.HARD;
        }
        // Without the remember box, the holder keeps its previous mode, so the next dialog still
        // preselects that mode.
        if (this.rememberCheck.getSelection()) {
            this.modeSelector.setMode(this.resetMode);
        }
        super.okPressed();
    }

    public CommitRef getSelectedCommit() {
        return this.selectedCommit;
    }

    public ResetMode getResetMode() {
        return this.resetMode;
    }

    public boolean isFixLineEndings() {
        return this.fixLineEndings;
    }
}
