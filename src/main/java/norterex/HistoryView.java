/*
 * History frame that validates all thirteen constructor arguments and then registers its actions:
 * window state, the installed view actions, tools, and commit navigation (next, previous, first,
 * last, preceding, undo go to). It also registers open log, show changes, and the table view's
 * view-commit, line-history and document actions. Every navigation action gets the same
 * DefaultSettings instance, and open log and show changes share one LogOpener. applyState forwards
 * to the settings with this frame's window, and createPanelView wraps a changeset view in a new
 * HistoryViewAdapter.
 */
package norterex;

final class HistoryView extends ActionFrame {

   /**
    * A single layout instance shared by every HistoryView. It is passed both to the superclass and
    * to the window-state action.
    */
   private static final FrameLayout LAYOUT = new FrameLayout();

   /**
    * Read only by applyState.
    */
   private final HistorySettings settings;

   public HistoryView( MainWindow mainFrame, AppContext app, HistorySettings settings, CommandRegistry commandRegistry,
                       DefaultSettings defaultSettings, ChangesetView changesetView,
                       LineHistoryPanel lineHistoryPanel, TextFormatter formatter, FilterContext filterContext,
                       UiResources resources, AnnotateTableView tableView, ContextMenuSupport contextMenu,
                       CommitInfoProvider infoProvider ) {
      super( settings.getId(), LAYOUT, commandRegistry );
      if( mainFrame == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if( app == null ) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if( settings == null ) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if( commandRegistry == null ) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if( defaultSettings == null ) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if( changesetView == null ) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else if( lineHistoryPanel == null) {
         throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
      } else if( formatter == null) {
         throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
      } else if( filterContext == null ) {
         throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
      } else if( resources == null ) {
         throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
      } else if( tableView == null ) {
         throw new IllegalArgumentException("Argument 10 for @NotNull parameter must not be null");
      } else if( contextMenu == null ) {
         throw new IllegalArgumentException("Argument 11 for @NotNull parameter must not be null");
      } else if( infoProvider == null ) {
         throw new IllegalArgumentException("Argument 12 for @NotNull parameter must not be null");
      } else {
         this.settings = settings;
         // The window-state action gets the main shell, the settings' title and id, the shared
         // layout, the resources' size and the filter context.
         this.registerAction(WindowStateAction.ID, WindowStateAction.create(mainFrame.getShell(), settings.getTitle(), settings.getId(), LAYOUT, resources.getSize(), filterContext));
         // Further view actions are installed against this frame, using the main window, the app's
         // task queue, the changeset view and the filter context.
         ViewActions.install(mainFrame, app.getTaskQueue(), this, changesetView, filterContext);
         // The tools action draws on a source that combines the changeset view with the
         // line-history panel.
         this.registerAction(CommonActionIds.TOOLS, DecoratedActions.create(new ToolbarActionSource(changesetView, lineHistoryPanel), formatter, filterContext));
         // One LogOpener is created here and handed to both the open-log and the show-changes
         // actions.
         LogOpener logOpener = new LogOpener(mainFrame, filterContext);
         // Next, previous, first, last, preceding and undo go to all receive this same
         // DefaultSettings object.
         this.registerAction(HistorySettings.GO_TO_NEXT, new NextCommitAction(defaultSettings));
         this.registerAction(HistorySettings.GO_TO_PREVIOUS, new PreviousCommitAction(defaultSettings));
         this.registerAction(HistorySettings.GO_TO_FIRST, new FirstCommitAction(defaultSettings));
         this.registerAction(HistorySettings.GO_TO_LAST, new LastCommitAction(defaultSettings));
         // Unlike the other navigation actions, preceding also receives the main window.
         this.registerAction(HistorySettings.GO_TO_PRECEDING, new PrecedingCommitAction(defaultSettings, mainFrame));
         // Open log additionally needs the main window's context, the context-menu support, the
         // commit-info provider and the app's executor.
         this.registerAction(HistorySettings.OPEN_LOG, new OpenLogAction(defaultSettings, mainFrame.getContext(), logOpener, contextMenu, infoProvider, app.getExecutor()));
         this.registerAction(HistorySettings.SHOW_CHANGES, new ShowChangesAction(defaultSettings, mainFrame.getContext(), app, logOpener));
         this.registerAction(HistorySettings.UNDO_GO_TO, new UndoGoToAction(defaultSettings));
         this.registerAction(HistorySettings.VIEW_COMMIT, tableView.createViewCommitAction());
         // The line-history action is created from a fixed key passed to the table view.
         this.registerAction(HistorySettings.LINE_HISTORY, tableView.createLineHistoryAction("line-history"));
         this.registerAction(HistorySettings.DOCUMENT, tableView.createDocumentAction());
      }
   }

   @Override
   public void applyState(FrameState state ) {
      // State is applied by the settings object, which is given this frame's window.
      this.settings.applyState( this.getWindow(), state );
   }
   @Override
   public PanelView createPanelView(ChangesetView panel ) {
      // Each call builds a new adapter bound to this frame and the given panel.
      return new HistoryViewAdapter( this, panel );
   }
}
