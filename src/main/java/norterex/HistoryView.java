package norterex;

final class HistoryView extends ActionFrame {

   /**
    * Shared layout used both for the frame and the window-state action, so both refer to the same
    * layout.
    */
   private static final FrameLayout LOG = new FrameLayout();

   private final HistorySettings settings;

   public HistoryView( MainWindow mainFrame, AppContext taskManager, HistorySettings settings, CommandRegistry layoutManager,
                       DefaultSettings paraDefaultSettings, ChangesetView changesetView,
                       LineHistoryPanel toolbar, TextFormatter headerDecorator, FilterContext personNameFormatter,
                       UiResources preferredSize, AnnotateTableView copyHandler, ContextMenuSupport labelDecorations,
                       CommitInfoProvider taskContext ) {
      // settings is dereferenced here before its null check below, so a null settings fails with a
      // NullPointerException rather than the argument message.
      super( settings.getId(), LOG, layoutManager );
      if( mainFrame == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if( taskManager == null ) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if( settings == null ) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if( layoutManager == null ) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if( paraDefaultSettings == null ) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if( changesetView == null ) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else if( toolbar == null) {
         throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
      } else if( headerDecorator == null) {
         throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
      } else if( personNameFormatter == null ) {
         throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
      } else if( preferredSize == null ) {
         throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
      } else if( copyHandler == null ) {
         throw new IllegalArgumentException("Argument 10 for @NotNull parameter must not be null");
      } else if( labelDecorations == null ) {
         throw new IllegalArgumentException("Argument 11 for @NotNull parameter must not be null");
      } else if( taskContext == null ) {
         throw new IllegalArgumentException("Argument 12 for @NotNull parameter must not be null");
      } else {
         // Registration happens only after every argument passed its null check.
         this.settings = settings;
         this.registerAction(WindowStateAction.ID, WindowStateAction.create(mainFrame.getShell(), settings.getTitle(), settings.getId(), LOG, preferredSize.getSize(), personNameFormatter));
         ViewActions.install(mainFrame, taskManager.getTaskQueue(), this, changesetView, personNameFormatter);
         this.registerAction(CommonActionIds.TOOLS, DecoratedActions.create(new ToolbarActionSource(changesetView, toolbar), headerDecorator, personNameFormatter));
         // One log opener is shared by the open-log and show-changes actions.
         LogOpener logOpener = new LogOpener(mainFrame, personNameFormatter);
         // All navigation actions share one DefaultSettings, so next, previous, first, last,
         // preceding and undo work on the same state.
         this.registerAction(HistorySettings.GO_TO_NEXT, new NextCommitAction(paraDefaultSettings));
         this.registerAction(HistorySettings.GO_TO_PREVIOUS, new PreviousCommitAction(paraDefaultSettings));
         this.registerAction(HistorySettings.GO_TO_FIRST, new FirstCommitAction(paraDefaultSettings));
         this.registerAction(HistorySettings.GO_TO_LAST, new LastCommitAction(paraDefaultSettings));
         this.registerAction(HistorySettings.GO_TO_PRECEDING, new PrecedingCommitAction(paraDefaultSettings, mainFrame));
         this.registerAction(HistorySettings.OPEN_LOG, new OpenLogAction(paraDefaultSettings, mainFrame.getContext(), logOpener, labelDecorations, taskContext, taskManager.getExecutor()));
         this.registerAction(HistorySettings.SHOW_CHANGES, new ShowChangesAction(paraDefaultSettings, mainFrame.getContext(), taskManager, logOpener));
         this.registerAction(HistorySettings.UNDO_GO_TO, new UndoGoToAction(paraDefaultSettings));
         this.registerAction(HistorySettings.VIEW_COMMIT, copyHandler.createViewCommitAction());
         // The line-history action is created from a fixed key passed to the copy handler.
         this.registerAction(HistorySettings.LINE_HISTORY, copyHandler.createAction("line-history"));
         this.registerAction(HistorySettings.DOCUMENT, copyHandler.createDocumentAction());
      }
   }

   @Override
   public void applyState(FrameState state ) {
      this.settings.applyState( this.getWindow(), state );
   }
   @Override
   public PanelView createPanelView(ChangesetView panel ) {
      return new HistoryViewAdapter( this, panel );
   }
}
