/*
 * Supplies the text shown for an annotated revision's id, using the date format and enabled flag
 * given to the base provider.
 */
package norterex;

import java.text.DateFormat;

class CommitIdTextProvider extends RevisionTextProvider<AnnotatedRevision> {
    final AnnotateFrame frame;

    CommitIdTextProvider(AnnotateFrame frame, DateFormat dateFormat, boolean enabled) {
        super(dateFormat, enabled);
        this.frame = frame;
    }

    public String getCommitId(AnnotatedRevision commit) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Uses the hex form of the revision's object id.
        return ObjectIds.toHex(commit.getObjectId());
    }
}
