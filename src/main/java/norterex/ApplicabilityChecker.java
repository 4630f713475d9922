package norterex;

public class ApplicabilityChecker {

   /**
    * Applicable when not restricted, or when a rebase, merge or (if checkWorktree is set) worktree
    * check passes; the checks stop at the first true.
    */
   public static boolean isApplicable( RepositoryStatus refState, String operationName, boolean checkWorktree, OptionsHolder options ) {

      if( refState == null )
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      if( operationName == null )
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      if( options == null )
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      return !AbstractRefNotifier.isRestricted( refState, operationName, options.getContext() ) || RebaseStateCheck.checkRebaseInProgress( refState, options ) || checkWorktree && WorktreeStateCheck.checkWorktreeChanges( refState, options ) || MergeResolveAction.checkMergeInProgress( refState, options );
   }
}
