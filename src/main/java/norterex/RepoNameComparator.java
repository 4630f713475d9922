/*
 * Orders repositories by String.compareTo on their names, which is case-sensitive by UTF-16 code
 * unit, so "B" sorts before "a". Equal names compare as 0.
 */
package norterex;

import java.util.Comparator;

class RepoNameComparator implements Comparator {
    final MultiRepoOperation operation;

    RepoNameComparator(MultiRepoOperation operation) {
        this.operation = operation;
    }

    public int compareRepos(LocalRepository repo1, LocalRepository repo2) {
        return repo1.getName().compareTo(repo2.getName());
    }

    public int compare(Object o1, Object o2) {
        return this.compareRepos((LocalRepository)o1, (LocalRepository)o2);
    }
}
