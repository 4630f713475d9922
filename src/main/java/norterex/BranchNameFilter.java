/*
 * Tells whether a branch name exists; it also accepts a message text.
 */
package norterex;

public interface BranchNameFilter {
    void setMessage(String message);

    boolean exists(String branchName);
}
