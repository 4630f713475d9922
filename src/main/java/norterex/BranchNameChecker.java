/*
 * Branch name checks; checkBranch throws DuplicateBranchException for a rejected name.
 */
package norterex;

public interface BranchNameChecker {
    void checkName(String name);

    void checkBranch(String branchName) throws DuplicateBranchException;
}
