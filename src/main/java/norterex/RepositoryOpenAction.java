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

    public RepositoryOpenAction(@NotNull final ActionContext group, RefOperations updater) {
        super(group);
        this.updater = updater;
        group.register(this);
    }

    @Override
    protected boolean canRunOnSelection(@NotNull final ActionContext group) {
        // Enabled when at least one ref is selected or any ref is flagged.
        return group.getSelectedRefs().size() > 0 || group.hasFlaggedRefs();
    }

    @Override
    protected void runOnSelection(@NotNull final ActionContext group) {
        // Must run on the thread ThreadGuard expects; checked before any ref is touched.
        Checks.check(GuiThread.isGuiThread());
        DirectoryNode activeBranch = group.getPrimaryTarget().getDirectory();
        if (activeBranch != null) {
            Set selectedRefs = group.getSelectedRefs();
            // Only an exactly-one selection takes the active-branch path; two or more selected
            // refs fall through to the loop below.
            Ref selectedRef = selectedRefs.size() == 1 ? ((RefDescriptor) selectedRefs.iterator().next()).getRef() : null;
            if (selectedRef != null) {
                RefSpec spec = new RefSpec(activeBranch.getPath(), RefMode.RECURSIVE);
                // Returns here so the single selected ref is not updated a second time by the
                // loop.
                updater.update(selectedRef, Collections.singletonList(spec), false, true, null);
                return;
            }
        }

        // Each listed ref is updated against RefConstants.DEFAULT_TARGET rather than the active
        // branch; an empty list updates nothing.
        List activeBranches = group.getSelectedRefList();
        for (Ref ref : (List<Ref>) activeBranches) {
            RefSpec spec = new RefSpec(RefConstants.ROOT, RefMode.RECURSIVE);
            updater.update(ref, Collections.singletonList(spec), false, true, null);
        }
    }
}
