package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Checks names against a collection of ExistingBranch elements; any other element type fails with
 * ClassCastException.
 */
public abstract class ExistingBranchCheck implements BranchNameChecker, BranchNameFilter {
    protected abstract Collection getBranches();

    public static BranchNameChecker createCheck(List list, BranchName branchName) {
        return new ListBranchCheck(list, branchName);
    }

    public static BranchNameFilter createFilter(List list) {
        return new CollectionBranchCheck(list);
    }

    /**
     * Name syntax is not checked here; only duplicates are.
     */
    public void checkName(String s) {    }

    private boolean isDuplicate(BranchName branchName) {
        return this.matchesAny(branchName);
    }

    public void checkBranch(BranchName branchName) throws DuplicateBranchException {
        if (this.isDuplicate(branchName)) {
            throw new DuplicateBranchException("A branch with this name already exists. Use a different name.");
        }
    }

    /**
     * Messages are ignored.
     */
    public void setMessage(String s) {    }

    public boolean exists(BranchName branchName) {
        return this.matchesAny(branchName);
    }

    /**
     * Linear scan; an empty collection never matches.
     */
    private final boolean matchesAny(BranchName branchName) {
        Iterator iterator = this.getBranches().iterator();

        while(iterator.hasNext()) {
            ExistingBranch existingBranch = (ExistingBranch)iterator.next();
            if (Compare.sameName(branchName, existingBranch.getName())) {
                return true;
            }
        }

        return false;
    }
}
