/*
 * Decides whether the resolve action is available and runs it for the current state context. With
 * file entries, canRefresh needs at least one conflicted file; without entries, it needs a head
 * whose change is NEW while the working state is merging or rebasing. refresh follows the same two
 * branches. Selected conflicted files go straight to an HgResolveCommand; otherwise a MergeTask
 * checks the head on the dispatcher and continues in its onResult. accepts and applyTo cast the
 * selection to StateContext and delegate to these two methods.
 */
package norterex;

import com.syntevo.q.gui.Resources;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * Mercurial Resolve action: with file entries it acts on conflicted files; otherwise it checks the
 * head during a merge or rebase.
 */
public final class HgResolveAction extends ActionBase {
    private static final Set CONFLICT_KINDS;
    private static final Set MERGE_STATES;
    final Resources resources;

    public HgResolveAction(@NotNull StateContext context, @NotNull Resources resources, @NotNull DispatcherHolder dispatcher) {
        super(context, dispatcher);
        this.resources = resources;
        context.register(this);
    }

    protected void refresh(@NotNull StateContext context) {
        StatusFlags status = context.getStatus();
        SetFilter setFilter;
        if(status.hasEntries()) {
            // Only files of a CONFLICT kind pass into the validated selection handed to apply.
            setFilter = new SetFilter(CONFLICT_KINDS);
            ValidationResult validation = ValidationResult.validate(context.getStatus(), setFilter);
            this.apply(validation.getSelection());
        } else {
            WorkingState workingState = context.getWorkingState();
            BranchHeadImpl headRef = workingState.getHead();
            // With no head nothing is submitted, which matches canRefresh returning false in that
            // case.
            if(headRef == null) {
                return;
            }

            setFilter = new SetFilter(CONFLICT_KINDS);
            RefSetFilter stateFilter = new RefSetFilter(MERGE_STATES);
            // MergeTask keeps this action so that, once the result arrives, it can use the
            // dispatcher's filter context and the resources.
            ActionRunner task = new MergeTask(this, setFilter, stateFilter, headRef.getRefItem(false));
            this.dispatcher.getDispatcher().submit(task);
        }

    }

    protected boolean canRefresh(@NotNull StateContext context) {
        StatusFlags status = context.getStatus();
        if(status.hasEntries()) {
            return status.containsAny(CONFLICT_KINDS);
        } else {
            WorkingState workingState = context.getWorkingState();
            BranchHeadImpl headRef = workingState.getHead();
            if(headRef == null) {
                return false;
            }

            RepositoryNode node = headRef.getChange();
            // Needs both a NEW change and a merging or rebasing state; a null change gives false.
            return node != null && node.getKind() == ChangeKind.NEW?workingState.matches(MERGE_STATES):false;
        }
    }

    private void apply(ConflictFiles selection) {
        this.dispatcher.getDispatcher().submit(new HgResolveCommand(selection), new Reporter(MergeMessages.text()));
    }

    @Override
    protected boolean accepts(Selectable selectable) {
        return this.canRefresh((StateContext)selectable);
    }

    @Override
    protected void applyTo(Object selected) {
        this.refresh((StateContext)selected);
    }

    static {
        // CONFLICT_KINDS holds only CONFLICT; MERGE_STATES holds MERGING and REBASING.
        CONFLICT_KINDS = FileKind.of(new FileKind[]{FileKind.CONFLICT});
        MERGE_STATES = StateFlags.of(StateFlags.MERGING, StateFlags.REBASING);
    }
}
