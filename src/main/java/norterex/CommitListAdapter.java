/*
 * Commit list provider backed by a ref snapshot. Every snapshot entry contributes its state to the
 * list, and the selected commit is the state of the first entry marked current.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class CommitListAdapter extends CommitListProvider {

   final RefSnapshot source;
   final RefTreeViewModel owner;

   CommitListAdapter( RefTreeViewModel owner, RefSnapshot source ) {
      super();
      this.owner = owner;
      this.source = source;
   }

   @Override
   protected Collection collectCommits() {
      List result = new ArrayList();
      // The raw ref list is cast to CommitEntry elements, so an element of another type fails
      // inside the loop.
      for( CommitEntry entry : (List<CommitEntry>) source.getRefs() ) {
         result.add(entry.getState());
      }
      return result;
   }

   @Override
   protected RefState findSelectedCommit() {
      for( CommitEntry entry : (List<CommitEntry>) source.getRefs() ) {
         if( entry.isCurrent() ) {
            return entry.getState();
         }
      }
      // Null when no entry in the snapshot is current.
      return null;
   }
}
