/*
 * Hosts an annotate window that shows a file's lines beside the revision that last touched each
 * line, together with a panel listing the history of the selected line. The constructor stores the
 * blame model and shared helpers, builds the window through create(), and only then registers a
 * preferences listener, which disposed() removes again. createContent builds the split panel with
 * the document and line-history columns, and createControls wires a HistoryView over them.
 * refreshDetails reads the selected line from tableViewer and passes it to buildLineHistory, which
 * walks the blame model's revision list in both directions from that line's revision.
 */
package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.syntevo.common.gui.GuiContext;
import com.syntevo.common.gui.SelectionCallback;
import com.syntevo.common.gui.ViewGroup;
import com.syntevo.common.gui.ViewPart;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public final class AnnotateFrame extends AbstractFrame implements RevisionSelectionProvider {
    static final Log log = Logs.getLog("norterex.annotate.frame");
    /**
     * Filter context created with this frame as owner and handed to the context menu provider and
     * to the HistoryView.
     */
    final FilterContext filterContext = GuiContext.getInstance().createFilterContext(this);
    final RevisionTextProvider textProvider;
    final DefaultSettings state;
    final AppContext frameHost;
    private final ViewGroup columns = new ViewGroup();
    private final HistorySettings historySettings;
    private final CommandRegistry commandRegistry;
    final RepositoryContext context;
    final BlameModel blame;
    final TextFormatter formatter;
    final DateFormat dateFormat;
    final ContextMenuSupport contextMenu;
    private final PreferenceListener settingsListener;
    private AnnotateTableView tablePanel;
    RevisionList commitList;
    LineTable tableViewer;
    LineHistoryPanel detailsPanel;
    HistoryView content;
    AnnotatedRevision selectedCommit;

    /**
     * blame, title and frameHost get no null check, but frameHost is dereferenced at once, so a
     * null host fails with a NullPointerException.
     */
    public AnnotateFrame(RepositoryContext context, CommandRegistry commandRegistry, BlameModel blame, String title, AppContext frameHost, FrameOwner owner) {
        super(owner);
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (commandRegistry == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        if (owner == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }

        this.context = context;
        this.historySettings = new HistorySettings();
        this.commandRegistry = commandRegistry;
        this.blame = blame;
        this.frameHost = frameHost;
        this.dateFormat = context.getPreferences().getDateFormats().getShortFormat();
        this.textProvider = new CommitIdTextProvider(this, this.dateFormat, true);
        this.contextMenu = new ContextMenuSupport(MenuKind.CONTEXT, MenuPlacement.DEFAULT, new ContextMenuHandler(this), new CommitMenuProvider(this, this.filterContext));
        this.formatter = TextFormatter.create(this.frameHost.getEditorSettings().getTextFont());
        this.state = new DefaultSettings();
        this.formatter.setEnabled(true);
        this.setTitle(title);
        this.setImage(frameHost.getUiResources().getImages().get("annotate"));
        // create() runs after every final field it may reach through the create hooks has been
        // set; the settings listener is registered only after the window exists.
        this.create();
        this.settingsListener = new SettingsChangeListener(this);
        frameHost.getPreferenceListeners().addListener("settings.preferences.textcomponents", this.settingsListener);
    }

    @Override
    protected void createControls(Shell shell) {
        // Passes tableViewer, detailsPanel and tablePanel as they stand when this runs; the
        // HistoryView keeps these references.
        this.content = new HistoryView(this, this.frameHost, this.historySettings, this.commandRegistry, this.state, this.tableViewer, this.detailsPanel, this.formatter, this.filterContext, this.frameHost.getUiResources(), this.tablePanel, this.contextMenu, new CommitInfoProvider(this.frameHost.getCommitInfoService(), this.filterContext));
        this.content.init();
        // The listener comes from content, so content must be built and initialised on the
        // previous lines first.
        this.tableViewer.addListener(this.content.createListener(this.tableViewer));
    }

    @Override
    protected void configureShell(Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        this.content.attach(this);
    }

    @Override
    protected Control createStatusBar(Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Returns null in place of a status bar control once the shell argument has passed the
        // check.
        return null;
    }

    @Override
    protected void shellOpened(Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        super.shellOpened(shell);
        // Opens the split panel built in createContent, then registers both panels with the focus
        // manager; disposed() undoes these registrations.
        this.tablePanel.open();
        this.frameHost.getFocusManager().register(this.tableViewer);
        this.frameHost.getFocusManager().register(this.detailsPanel);
    }

    @Override
    protected void disposed() {
        // Removes the same listener object registered in the constructor; a different instance
        // would leave the original registered.
        this.tablePanel.dispose();
        this.frameHost.getPreferenceListeners().removeListener(this.settingsListener);
        frameHost.getFocusManager().unregister(detailsPanel);
        frameHost.getFocusManager().unregister(tableViewer);
        content.dispose();
        super.disposed();
    }

    @Override
    public AnnotatedRevision getSelectedRevision() {
        // The cast throws ClassCastException if the table's selected item is not an
        // AnnotatedRevision.
        return (AnnotatedRevision) this.tableViewer.getSelectedItem();
    }

    @Override
    protected Composite createContent(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        this.tablePanel = new AnnotateTableView(parent, this.frameHost.getUiResources());
        // Column order here sets the order of the views inside the split panel; the ids "document"
        // and "line-history" must match those used in AnnotateTableView's layout.
        this.tablePanel.addView(this.createDocumentView(this.columns));
        this.tablePanel.addView(this.createLineHistoryView(this.columns));
        Composite composite = this.tablePanel.getComposite();
        if (composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return composite;
    }

    public RepositoryContext getContext() {
        return this.context;
    }

    public FilterContext getFilterContext() {
        return this.filterContext;
    }

    private ViewPart createDocumentView(ViewGroup group) {
        return new DocumentColumn(this, "document", CommitLabels.getDocumentLabel(), group);
    }

    /**
     * With no details panel nothing happens; a null selected line gives an empty history through
     * buildLineHistory.
     */
    final void refreshDetails() {
        LineHistoryItem selectedLine = this.tableViewer.getSelectedLine();
        if (this.detailsPanel != null) {
            LineHistory history = buildLineHistory(selectedLine, this.blame, this.dateFormat);
            this.detailsPanel.show(history, selectedLine, this.context.getName());
        }
    }

    private ViewPart createLineHistoryView(ViewGroup group) {
        return new LineHistoryColumn(this, "line-history", CommitLabels.getLineHistoryLabel(), group);
    }

    MenuAction createShowChangesAction(LineHistoryItem item) {
        return new ShowChangesAction(this, CommitLabels.getShowChangesLabel(), item);
    }

    MenuAction createOpenLogAction(LineHistoryItem item) {
        return new OpenLogAction(this, CommitLabels.getOpenLogLabel(), item);
    }

    MenuAction createCopyShaAction(List items) {
        return new CopyShaAction(this, "Copy SHA", items);
    }

    MenuAction createCopyDetailsAction(List items) {
        return new CopyDetailsAction(this, "Copy Details", items);
    }

    // Maps a line selection from one revision onto the matching lines of another.
    private TextSelection mapSelection(TextSelection selection, AnnotatedRevision from, AnnotatedRevision to) {
        if (selection == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (from == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        if (to == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        if (selection instanceof LineRangeSelection) {
            LineRangeSelection range = (LineRangeSelection) selection;
            Integer start = this.blame.mapLine(range.getStart(), from, to);
            if (start == null) {
                TextSelection empty = LineTable.NO_SELECTION;
                if (empty != null) {
                    return empty;
                }
            } else {
                int startLine = start.intValue();
                Integer end = this.blame.mapLine(range.getEnd(), from, to);
                int endLine = end != null ? end.intValue() : startLine;
                LineRangeSelection mapped = new LineRangeSelection(startLine, endLine);
                if (mapped != null) {
                    return mapped;
                }
            }
        } else if (selection != null) {
            return selection;
        }

        // Reached only when LineTable.NO_SELECTION is null.
        throw new IllegalStateException("@NotNull method must not return null");
    }

    final SelectionCallback createSelectionHandler() {
        return new CommitSelectionHandler(this);
    }

    /**
     * Returns an empty history when no item or no line is selected. Otherwise the entries run from
     * the highest revision index to the lowest: an optional placeholder entry, the line's
     * versions, and a leading placeholder entry at the far end.
     */
    private static LineHistory buildLineHistory(LineHistoryItem selectedItem, BlameModel blameResult, DateFormat dateFormat) {
        if (blameResult == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        if (dateFormat == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        if (selectedItem == null) {
            List emptyHistory = Collections.emptyList();
            return new LineHistory(emptyHistory, dateFormat);
        } else {
            List revisions = blameResult.getRevisions();
            AnnotatedLine selectedLine = selectedItem.getLine();
            if (selectedLine == null) {
                List emptyHistory = Collections.emptyList();
                return new LineHistory(emptyHistory, dateFormat);
            } else {
                // The selected line's revision must be in the model's list; Checks.check enforces
                // this.
                int selectedIndex = revisions.indexOf(blameResult.getRevision(selectedLine));
                Checks.check(selectedIndex >= 0);
                ArrayList history = new ArrayList();
                AnnotatedLine current = selectedLine;

                int index;
                AnnotatedLine candidate;
                // Follow the line back through older revisions while it stays matched.
                for (index = selectedIndex - 1; index >= 0 && current.isMatched(); --index) {
                    candidate = blameResult.findLine(current, (Revision) revisions.get(index));
                    // A match counts only when it is mutual: mapping the candidate back into
                    // current's revision must give current itself, otherwise the walk stops.
                    if (candidate == null || blameResult.findLine(candidate, blameResult.getRevision(current)) != current) {
                        break;
                    }

                    // The same line object returned for a neighbouring revision means that
                    // revision did not change the line, so no entry is added.
                    if (candidate != current) {
                        current = candidate;
                        history.add(candidate.getHistoryItem());
                    }
                }

                // Uses the first revision of the line reached, falling back to its own revision,
                // to find where the line began.
                index = current.getFirstRevision() != null ? revisions.indexOf((AnnotatedRevision) current.getFirstRevision()) : revisions.indexOf((AnnotatedRevision) current.getRevision());
                // If that index is above 0, the revision just below it gets an entry with the
                // "before line was added" text; at index 0, a "repository creation" entry is used
                // instead.
                if (index > 0) {
                    history.add(new LineHistoryItem((Revision) revisions.get(index - 1), null, "<commit before line was added (or modified in a way it couldn't be matched anymore)>", null));
                } else {
                    history.add(new LineHistoryItem(null, null, "<repository creation>", null));
                }

                // Entries gathered so far run in falling index order; reversing them before
                // appending the selected item and the rising-index walk keeps the list in one
                // direction.
                Collections.reverse(history);
                history.add(selectedItem);
                current = selectedLine;

                // Follow the line forward through newer revisions while it stays matched.
                for (index = selectedIndex + 1; index < revisions.size(); ++index) {
                    candidate = blameResult.findLine(current, (Revision) revisions.get(index));
                    // Unlike the first walk, this one checks isMatched on the candidate and stops
                    // when the candidate is not matched.
                    if (candidate == null || blameResult.findLine(candidate, blameResult.getRevision(current)) != current || !candidate.isMatched()) {
                        break;
                    }

                    if (candidate != current) {
                        current = candidate;
                        history.add(current.getHistoryItem());
                    }
                }

                // If the line's last revision is not the final entry of the list, the next
                // revision gets a "removed" entry; for example, with 5 revisions and a last index
                // of 2, revision 3 is added.
                index = revisions.indexOf((AnnotatedRevision) current.getLastRevision());
                if (index < revisions.size() - 1) {
                    history.add(new LineHistoryItem((Revision) revisions.get(index + 1), null, "<commit after line has been removed>", null));
                }

                // The list is in rising index order here; reversing it gives the highest index
                // first.
                Collections.reverse(history);
                return new LineHistory(history, dateFormat);
            }
        }
    }

}
