/*
 * Access to one repository's environment, status, cherry-pick support and working tree.
 */
package norterex;

public interface RepoContext {
    TaskContext getRepositoryEnvironment();

    RepositoryStatus getRepositoryState();

    HgCherryPickSupport getCherryPickSupport();

    HgWorkingTree getWorkingTree();
}
