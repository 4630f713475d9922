/*
 * A revision action that opens a compare of the selected annotated revision against its neighbour
 * in the revision list. The entry at the next higher index is treated as the parent, and the
 * action is disabled for an empty selection or a virtual revision. compareWithParent does the work
 * and is also callable on its own; execute supplies it with the selection and the collaborators
 * stored by the constructor.
 */
package norterex;

import java.util.Collections;
import java.util.List;

class CommitDiffTask extends RevisionAction<DefaultSettings> {
    private final RepositoryContext context;
    private final Workspace workspace;
    private final JobRunner operationRunner;
    private final TaskContext taskContext;
    private final CompareTool compareTool;

    public static void compareWithParent(AnnotatedRevision revision, List revisions, RepositoryContext context, Workspace workspace, JobRunner operationRunner, TaskContext taskContext, CompareTool compareTool) {
        if (revision == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (revisions == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        if (context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        if (workspace == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        if (operationRunner == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }

        if (taskContext == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }

        if (compareTool == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }

        // The entry just after the revision in the list is used as its parent; the last entry has
        // none. For example, with 3 revisions, index 1 is compared against index 2, while index 2
        // gets a null parent file.
        int index = revisions.indexOf(revision);
        AnnotatedRevision parent = null;
        if (index < revisions.size() - 1) {
            parent = (AnnotatedRevision) revisions.get(index + 1);
        }

        FileRevision parentFile = parent != null ? new FileRevision(parent.getObjectId(), context.getPath()) : null;
        FileRevision revisionFile = new FileRevision(revision.getObjectId(), context.getPath());
        // Left side is the parent file or null, right side is the selected revision's file at the
        // repository context's path.
        Pair pair = new Pair(parentFile, revisionFile);
        MultiFileCompareOperation operation = new MultiFileCompareOperation(Collections.singletonList(pair), compareTool, context.getLocalRepository(), taskContext, workspace);
        // The compare runs as a job through the runner, under the "show changes" label.
        operationRunner.run(operation, new JobName(CommitLabels.getShowChangesLabel()));
    }

    public CommitDiffTask(DefaultSettings settings, RepositoryContext context, Workspace workspace, JobRunner operationRunner, TaskContext taskContext, CompareTool compareTool) {
        super(settings);
        if (settings == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (context == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        if (workspace == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        if (operationRunner == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        if (taskContext == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }

        if (compareTool == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }

        this.context = context;
        this.workspace = workspace;
        this.operationRunner = operationRunner;
        this.taskContext = taskContext;
        this.compareTool = compareTool;
    }

    protected boolean isEnabled(DefaultSettings settings) {
        if (settings == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (!super.isEnabled(settings)) {
            return false;
        } else {
            AnnotatedRevision revision = (AnnotatedRevision) settings.getSelectedItem();
            // Disabled when nothing is selected or the selected revision is virtual, even if the
            // base class enables it.
            return revision == null ? false : !revision.isVirtual();
        }
    }

    protected void execute(DefaultSettings settings) {
        if (settings == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // isEnabled ensures a selection exists; Checks.notNull guards the case where execute is
        // reached without one.
        compareWithParent((AnnotatedRevision) Checks.notNull(settings.getSelectedItem()), settings.getItems(), this.context, this.workspace, this.operationRunner, this.taskContext, this.compareTool);
    }
}
