/*
 * Completion callback run when an operation's items may no longer apply. It first asks the
 * operation to retry with the current refs. Only if there are no items, or the retry returns
 * false, does it schedule a recursive refresh from the root for each distinct ref and show a
 * warning titled with the action's name.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class OperationCallback implements TaskResult {

   final Set items;

   final ApplicabilityRefresh owner;

   OperationCallback( ApplicabilityRefresh owner, Set items ) {
      this.owner         = owner;
      this.items         = items;
   }

   @Override
   public void complete(FilterContext filterContext ) {
      if( filterContext == null )
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

      final RepositoryRefs refs = owner.operation.context.getRefs();
      // retry is never called for an empty item set. A true result ends the callback with no
      // refresh and no warning.
      if( items.size() > 0 && owner.operation.retry( items, refs ) ) {
         return;
      }

      // Formats a one-character string and drops that character, leaving just the suffix Labels
      // appends. The stripping below then matches that suffix exactly.
      final String  ellipsis  = Labels.withEllipsis("a").substring(1);
      String name       = owner.operation.action.getName();


      // A name ending in that suffix loses it for the dialog title, e.g. "Merge" followed by the
      // suffix becomes "Merge"; any other name is kept as is.
      if( name.endsWith(ellipsis) ) {
         name = name.substring(0, name.length() - ellipsis.length());
      }

      // The set collapses items that share a ref, so each ref is scheduled once. getRef must not
      // return null, or Checks.notNull fails.
      final Set references = new HashSet();
      for( Iterator iterator = items.iterator(); iterator.hasNext(); ) {
         RefDescriptor refDescriptor = (RefDescriptor)iterator.next();
         Ref       reference = Checks.notNull( refDescriptor.getRef() );
         references.add( reference );
      }
      for( Iterator iterator = references.iterator(); iterator.hasNext(); ) {
      final Ref      reference = (Ref) iterator.next();
         owner.operation.application.getRefreshQueue().schedule( reference, Collections.singleton(new RefSpec(RefConstants.ROOT, RefMode.RECURSIVE)) );
      }

      MessageBoxes.showWarning(name, "Operation is not applicable anymore on the selected repositories.", "After refreshing Git meta information from file system, the operation has been found to be not applicable anymore.", false, filterContext);
   }
}
