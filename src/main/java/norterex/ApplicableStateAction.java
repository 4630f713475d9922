/*
 * Action that is enabled only when exactly one selected repository item is of an allowed ref kind.
 * Running it hands that single ref to the injected handler, together with the holder's job runner
 * and filter context. The framework entry points isEnabled(Selectable) and run(Object) cast their
 * argument to ActionContext and delegate to the typed methods.
 */
package norterex;

import java.util.EnumSet;
import java.util.Set;

public final class ApplicableStateAction extends AbstractRefNotifier {

   /**
    * Ref kinds the selection must consist of: local branches, remote branches, tags and commits.
    * The set is filled in the static initializer at the end of the class.
    */
   private static final Set ALLOWED_STATES;

   private final RefActionHandler handler;

   public ApplicableStateAction(ActionContext actionContext, RefActionHandler handler, OptionsHolder options) {
      super(actionContext, options);

      if( actionContext == null )
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      if( handler == null ) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      }
      if( options == null ) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      }
      else {
         this.handler = handler;
         // The action registers itself as a context listener only after every argument check has
         // passed and the handler field is set.
         actionContext.addListener(this);
      }
   }

   protected boolean isEnabled(ActionContext actionContext) {
      if( actionContext == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      RepositorySelection selection = actionContext.getRepositorySelection();
      // Both conditions must hold, so a multiple selection or a selection containing any kind
      // outside ALLOWED_STATES disables the action.
      return selection.isSingle() && selection.consistsOf(ALLOWED_STATES);
   }

   protected void performAction(ActionContext actionContext ) {
      if( actionContext == null ) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      else {
         // getSingle is wrapped in Checks.notNull because isEnabled already required a single
         // selection. The handler's second argument is passed as null.
         final RefTarget selectedRef = Checks.notNull(actionContext.getRepositorySelection().getSingle());
         this.handler.handle(selectedRef, null, this.options.getOptions(), this.options.getFilterContext());
      }
   }

   @Override
   protected boolean isEnabled(Selectable selectable) {
      return this.isEnabled((ActionContext)selectable);
   }

   @Override
   protected void run(Object context) {
      this.performAction((ActionContext)context);
   }

   static {
      ALLOWED_STATES = EnumSet.of(RefType.LOCAL_BRANCH, RefType.REMOTE_BRANCH, RefType.TAG, RefType.COMMIT);
   }
}
