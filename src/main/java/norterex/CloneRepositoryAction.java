/*
 * Context action that starts a clone when a URL arrives through cloneFrom. The URL is held in a
 * field during execute, and performClone hands it to the shared CloneAction together with the
 * source ref, a start directory and an optional preset target.
 */
package norterex;

import java.io.File;

public final class CloneRepositoryAction extends ContextAction implements CloneUrlListener {
    /**
     * Read once at class load; the second key's value is the default for the first, and true
     * applies when neither key is set.
     */
    public static final boolean svnAllowed = GlobalSettings.getBoolean("clone.svnAllowed", GlobalSettings.getBoolean("clone.svn-allowed", true));
    private final RefName source;
    private final CloneAction cloneAction;
    private String url;

    public CloneRepositoryAction(RefName source, ActionContext context, CloneAction cloneAction) {
        super(context, source.getOptionsHolder());
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (cloneAction == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.source = source;
        this.cloneAction = cloneAction;
        context.register(this);
    }

    protected boolean canRun(ActionContext context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Always enabled, whatever the context holds.
        return true;
    }

    protected void performClone(ActionContext context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        File startDirectory = CloneRepositoryAction.getStartDirectory(context);
        // Local-only contexts pass no preset target.
        GitCloneTarget presetTarget = context.isLocalOnly() ? null : context.getCloneTarget();
        this.cloneAction.cloneWithKind(this.url, this.source, startDirectory, presetTarget, this.optionsHolder.getFilterContext());
    }

    // The URL is only set while the action runs.
    @Override
    public void cloneFrom(String url) {
        // performClone reads this field, so it has to be set before execute.
        this.url = url;
        this.execute();
        this.url = null;
    }

    private static File getStartDirectory(ActionContext context) {
        RefDescriptor selected = context.getSelectedCommit();
        // Clones only next to a selected local repository; otherwise the start directory is null.
        return selected != null && selected.getType() == RepositoryType.LOCAL ? selected.getDirectory() : null;
    }

    @Override
    protected boolean isEnabled(Selectable selectable) {
        // The selection object is cast to ActionContext; any other type fails with
        // ClassCastException.
        return this.canRun((ActionContext) selectable);
    }

    @Override
    protected void perform(Object object) {
        this.performClone((ActionContext) object);
    }
}
