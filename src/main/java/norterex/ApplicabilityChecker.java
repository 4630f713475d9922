package norterex;

public class ApplicabilityChecker {

   /**
    * True, after telling the user why, when the operation must not start: restricted, or a rebase,
    * (if checkWorktree is set) worktree changes or a merge in the way; the checks stop at the first true.
    */
   public static boolean isBlocked( RepositoryContext repository, String operationName, boolean checkWorktree, OptionsHolder options ) {

      if( repository == null )
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      if( operationName == null )
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      if( options == null )
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      return AbstractRefNotifier.isRestricted( repository, operationName, options.getFilterContext() ) || RebaseStateCheck.checkRebaseInProgress( repository, options ) || checkWorktree && WorktreeStateCheck.checkWorktreeChanges( repository, options ) || MergeResolveAction.checkMergeInProgress( repository, options );
   }
}
