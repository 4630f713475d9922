/*
 * Runs one of two dispatcher actions, but only when the selection has neither remotes nor tags.
 * The primaryTarget action runs when a first stash exists; otherwise the secondaryTarget action
 * runs if there is a single branch. In every other case nothing runs.
 */
package norterex;

class StashCheckAction extends BaseAction {

   final ActionSource source;
   final ActionDispatcher dispatcher;
   final ActionKey primaryTarget;
   final ActionKey secondaryTarget;
   final RefTreeViewModel owner;

   StashCheckAction( RefTreeViewModel owner, ActionSource source,
                     ActionDispatcher dispatcher, ActionKey primaryTarget, ActionKey secondaryTarget ) {

      super();
      this.owner = owner;
      this.source = source;
      this.dispatcher = dispatcher;
      this.primaryTarget = primaryTarget;
      this.secondaryTarget = secondaryTarget;
   }

   @Override
   protected void execute() {
      final RepositorySelection repositorySelection = ((RepositorySelection)source.getValue());
      // Any remote or tag in the selection makes execute do nothing.
      if( !repositorySelection.hasRemotes() && !repositorySelection.hasTags() ) {
         if (repositorySelection.firstStash() != null) {
            dispatcher.getAction(primaryTarget).perform();
         }
         else if (repositorySelection.hasSingleBranch()) {
            dispatcher.getAction(secondaryTarget).perform();
         }
      }
   }
}
