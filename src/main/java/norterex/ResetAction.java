/*
 * Context action that opens ResetDialog for the selected commit's repository. On OK, ResetCallback
 * runs a ResetOperation through the options' job runner. The action is enabled only while a commit
 * is selected.
 */
package norterex;

import com.syntevo.base.gui.DialogSettings;

public final class ResetAction extends ContextAction {
    private final ResetDialogFactory dialogFactory;
    private final CommitSelectionContext dialogHost;
    private final DialogSettings settings;

    public ResetAction(ActionContext context, CommitSelectionContext dialogHost, ResetDialogFactory dialogFactory, OptionsHolder optionsHolder, DialogSettings settings) {
        super(context, optionsHolder);
        this.dialogHost = dialogHost;
        this.dialogFactory = dialogFactory;
        this.settings = settings;
        context.register(this);
    }

    protected boolean canRun(ActionContext context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return context.getSelectedCommit() != null;
    }

    protected void runReset(ActionContext context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        RefDescriptor selected = Checks.notNull(context.getSelectedCommit());
        FilterContext filterContext = this.optionsHolder.getFilterContext();
        // hasCommit gets the reset label and the filter context; a false result ends runReset
        // without opening a dialog.
        if (!hasCommit(selected, ResetTexts.getResetText(), filterContext)) {
            return;
        }
        RefKind kind = selected.getKind();
        // The mode selector is created for the selected entry's repository, so a remembered mode belongs to it.
        ResetDialog dialog = new ResetDialog(kind, this.dialogHost, this.settings, this.dialogFactory.createModeSelector(selected.getRepository()), filterContext);
        // The callback keeps this descriptor, so the reset targets the repository selected now
        // even if the selection changes while the dialog is open.
        dialog.show(new ResetCallback(this, dialog, selected));
    }

    @Override
    protected boolean isEnabled(Selectable selectable) {
        return this.canRun((ActionContext) selectable);
    }

    @Override
    protected void perform(Object object) {
        this.runReset((ActionContext) object);
    }
}
