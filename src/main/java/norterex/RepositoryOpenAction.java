package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.syntevo.common.gui.GuiThread;
import org.jetbrains.annotations.NotNull;

/**
 * Acts on the selected refs of the context it registers itself with at construction.
 */
public final class RepositoryOpenAction extends AbstractSelectionAction {
    private final RefOperations updater;

    public RepositoryOpenAction(@NotNull final ActionContext context, RefOperations updater) {
        super(context);
        this.updater = updater;
        context.register(this);
    }

    @Override
    protected boolean canRunOnSelection(@NotNull final ActionContext context) {
        // Enabled when at least one ref is selected or any ref is flagged.
        return context.getSelectedRefs().size() > 0 || context.hasFlaggedRefs();
    }

    @Override
    protected void runOnSelection(@NotNull final ActionContext context) {
        // Must run on the thread ThreadGuard expects; checked before any ref is touched.
        Checks.check(GuiThread.isGuiThread());
        DirectoryNode directory = context.getPrimaryTarget().getDirectory();
        if (directory != null) {
            Set selectedRefs = context.getSelectedRefs();
            // Only an exactly-one selection takes the directory path; two or more selected
            // refs fall through to the loop below.
            Ref selectedRef = selectedRefs.size() == 1 ? ((RefDescriptor) selectedRefs.iterator().next()).getRef() : null;
            if (selectedRef != null) {
                RefSpec spec = new RefSpec(directory.getPath(), RefMode.RECURSIVE);
                // Returns here so the single selected ref is not updated a second time by the
                // loop.
                updater.update(selectedRef, Collections.singletonList(spec), false, true, null);
                return;
            }
        }

        // Each listed ref is updated against RefConstants.ROOT rather than the selected
        // directory; an empty list updates nothing.
        List refs = context.getSelectedRefList();
        for (Ref ref : (List<Ref>) refs) {
            RefSpec spec = new RefSpec(RefConstants.ROOT, RefMode.RECURSIVE);
            updater.update(ref, Collections.singletonList(spec), false, true, null);
        }
    }
}
