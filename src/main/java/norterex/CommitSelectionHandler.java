/*
 * A selection callback that refreshes, in the frame's commit list, every revision whose key equals
 * the given selection model.
 */
package norterex;

import java.util.ArrayList;

import com.syntevo.common.gui.SelectionCallback;

class CommitSelectionHandler implements SelectionCallback<SelectionModel> {
    final AnnotateFrame frame;

    CommitSelectionHandler(AnnotateFrame frame) {
        this.frame = frame;
    }

    public void selectMatching(SelectionModel key) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Iterates over a copy of the items, so the loop is unaffected if refresh changes the
        // list.
        for (AnnotatedRevision revision : new ArrayList<AnnotatedRevision>(this.frame.commitList.getItems())) {
            // Every match is refreshed, not only the first, and a key with no match does nothing.
            if (revision.getKey().equals(key)) {
                this.frame.commitList.refresh(revision);
            }
        }

    }
}
