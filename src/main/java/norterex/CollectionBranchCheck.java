/*
 * Supplies ExistingBranchCheck with a list of refs, kept as the given reference, for name lookups.
 */
package norterex;

import java.util.Collection;
import java.util.List;

final class CollectionBranchCheck extends ExistingBranchCheck {
    final List branches;

    CollectionBranchCheck(List list) {
        this.branches = list;
    }

    @Override
    protected Collection getBranches() {
        return this.branches;
    }
}
