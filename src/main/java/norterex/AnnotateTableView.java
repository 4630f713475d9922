/*
 * A two-part split panel holding the annotate frame's document column and line-history column. Its
 * layout marks the document part as primary, and it provides actions that maximise or focus a part
 * by its string id.
 */
package norterex;

import com.syntevo.common.gui.SplitPanel;
import org.eclipse.swt.widgets.Composite;

public final class AnnotateTableView extends SplitPanel {
    public AnnotateTableView(Composite composite, UiResources resources) {
        // Checks.notNull on resources runs inside the super call, so a null resources argument
        // fails there before the explicit check below is reached.
        super(composite, Checks.notNull(resources).getPreferences());
        if (composite == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (resources == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    @Override
    protected LayoutSpec createLayout() {
        LayoutSpec layout = new LayoutSpec();
        // The part ids must match the view ids given by AnnotateFrame's DocumentColumn and
        // LineHistoryColumn.
        layout.addPart("document", 1, 10, true);
        layout.addPart("line-history", 1, 1, true);
        if (layout == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return layout;
    }

    @Override
    protected void applyLayout(LayoutSpec layout) {
        // find throws a NullPointerException if the layout has no "document" part.
        LayoutPart.find("document", layout).setPrimary(true);
        super.applyLayout(layout);
    }

    UiAction createViewCommitAction() {
        return new UiAction(CommitLabels.getViewCommitLabel(), null, () -> toggleMaximized("document"));
    }

    UiAction createLineHistoryAction(String id) {
        return new UiAction(CommitLabels.getLineHistoryLabel(), null, () -> focus(id));
    }

    UiAction createDocumentAction() {
        return new UiAction(CommitLabels.getDocumentLabel(), null, () -> focus("document"));
    }
}
