/*
 * Sheet dialog that asks whether to continue or abort an operation in progress; the operation name
 * is filled into its title, message, buttons and hints. createContents builds two grouped choice
 * buttons, each with a hint text. When the operation is not restartable, the continue choice and
 * its hint are disabled and abort is preselected; otherwise continue is preselected. Both buttons
 * notify handle, which enables the dialog buttons only while a choice is selected. refresh copies
 * the selection into two flags that callers read through isContinueChosen and isAbortChosen.
 */
package norterex;

import com.syntevo.q.gui.ButtonGroup;
import com.syntevo.q.gui.Gui;
import com.syntevo.q.gui.Labels;
import com.syntevo.q.gui.Panels;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class InProgressDialog extends BaseDialog implements DialogListener {
    private final String operation;
    private final boolean restartable;
    /**
     * Null until createContents runs; handle, refresh and updateOkState all dereference these
     * buttons.
     */
    private ActionButton continueButton;
    private ActionButton abortButton;
    /**
     * Both flags stay false until refresh has run.
     */
    private boolean continueChosen;
    private boolean abortChosen;

    public InProgressDialog(@NotNull String operation, @NotNull String details, boolean restartable, @NotNull FilterContext filterContext) {
        super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, operation + " in progress", "You are currently in the middle of a " + operation + ". Specify how you want to proceed.", filterContext);
        this.operation = operation;
        this.restartable = restartable;
        this.setDetails(details);
    }

    public void handle(@NotNull Event e) {
        this.updateOkState();
    }

    @NotNull
    @Override
    protected Control createContents(@NotNull Composite parent) {
        Control restartDescription;
        Composite panel = Panels.createPanel(parent);
        ButtonGroup group = new ButtonGroup();
        this.continueButton = new ActionButton("Continue " + this.operation, group, panel);
        this.abortButton = new ActionButton("Abort " + this.operation, group, panel);
        restartDescription = Labels.createDescription("Restart the " + this.operation + "-operation after having resolved a merge conflict.", Gui.getTheme().getHintColor(), panel);
        Control abortDescription = Labels.createDescription("Restore the original branch and abort the " + this.operation + "-operation. ", Gui.getTheme().getHintColor(), panel);
        // Exactly one choice is preselected here, so the updateOkState call below starts with the
        // dialog buttons enabled.
        if(this.restartable) {
            this.continueButton.select();
        } else {
            this.continueButton.setEnabledState(false);
            restartDescription.setEnabled(false);
            this.abortButton.select();
        }

        this.continueButton.addListener(this);
        this.abortButton.addListener(this);
        this.updateOkState();
        GridLayoutHelper layout = new GridLayoutHelper(panel);
        layout.begin();
        layout.columns();
        layout.spacer();
        layout.row();
        layout.spacer();
        layout.column();
        layout.spacer();
        layout.row();
        layout.spacer();
        layout.place(this.continueButton.getControl(), 0, 0, 1, 2, true, true, true, false);
        layout.place(restartDescription, 2, 1, 1, 1, true, true, true, false);
        layout.place(this.abortButton.getControl(), 4, 0, 1, 2, true, true, true, false);
        layout.place(abortDescription, 6, 1, 1, 1, true, true, true, false);
        // Guard for the @NotNull contract on the return value.
        if(panel == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return panel;
        }
    }

    @Override
    protected void refresh() {
        // The selection is read before super.refresh runs.
        this.continueChosen = this.continueButton.isSelected();
        this.abortChosen = this.abortButton.isSelected();
        super.refresh();
    }

    public boolean isContinueChosen() {
        return this.continueChosen;
    }

    public boolean isAbortChosen() {
        return this.abortChosen;
    }

    private void updateOkState() {
        // Enabled when either button is selected; for example, a non-restartable dialog starts
        // with abort selected and is therefore enabled.
        this.getButtons().setEnabledState(this.continueButton.isSelected() || this.abortButton.isSelected());
    }
}
