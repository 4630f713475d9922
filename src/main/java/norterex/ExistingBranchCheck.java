/*
 * Matches a branch name against refs supplied by a subclass, acting both as a checker that throws
 * on a duplicate and as a filter that reports whether a name exists. The factory methods choose
 * the subclass. Both subclasses keep the given list reference, so later changes to that list
 * affect the checks. checkName and setMessage do nothing.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Checks names against a collection of refs (RefState); any other element type fails with
 * ClassCastException.
 */
public abstract class ExistingBranchCheck implements BranchNameChecker, BranchNameFilter {
    protected abstract Collection getBranches();

    public static BranchNameChecker createCheck(List list, String branchName) {
        return new ListBranchCheck(list, branchName);
    }

    public static BranchNameFilter createFilter(List list) {
        return new CollectionBranchCheck(list);
    }

    public void checkName(String s) {    }

    private boolean isDuplicate(String branchName) {
        return this.matchesAny(branchName);
    }

    public void checkBranch(String branchName) throws DuplicateBranchException {
        if (this.isDuplicate(branchName)) {
            throw new DuplicateBranchException("A branch with this name already exists. Use a different name.");
        }
    }

    public void setMessage(String s) {    }

    public boolean exists(String branchName) {
        return this.matchesAny(branchName);
    }

    /**
     * Linear scan that stops at the first name match. An empty collection gives false, so any name
     * passes checkBranch.
     */
    private final boolean matchesAny(String branchName) {
        Iterator iterator = this.getBranches().iterator();

        while(iterator.hasNext()) {
            RefState existingBranch = (RefState)iterator.next();
            if (Compare.sameName(branchName, existingBranch.getName())) {
                return true;
            }
        }

        return false;
    }
}
