package norterex;

/**
 * Validates a proposed branch name against existing branches.
 */
public interface BranchNameChecker {
    void checkName(String name);

    /**
     * Throws when the name already exists.
     */
    void checkBranch(BranchName branchName) throws DuplicateBranchException;
}
