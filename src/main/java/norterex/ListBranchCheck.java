/*
 * Supplies ExistingBranchCheck with a list of refs, kept as the given reference, along with a
 * branch name given at creation.
 */
package norterex;

import java.util.Collection;
import java.util.List;

final class ListBranchCheck extends ExistingBranchCheck {
    final List branches;
    final String branchName;

    ListBranchCheck(List list, String branchName) {
        this.branches = list;
        this.branchName = branchName;
    }

    @Override
    protected Collection getBranches() {
        return this.branches;
    }

}
