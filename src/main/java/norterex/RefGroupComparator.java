package norterex;

import java.util.Comparator;

class RefGroupComparator implements Comparator {
    /**
     * For two remote groups, "origin" is compared first; after that, and for any other pair,
     * groups are ordered by sort category.
     */
    public int compareRefs(TreeGroup group1, TreeGroup group2) {
        if ((group1 instanceof RemoteBranchGroup) && (group2 instanceof RemoteBranchGroup)) {
            // The name test is exact and case-sensitive.
            boolean origin1 = "origin".equals(group1.getName());
            boolean origin2 = "origin".equals(group2.getName());

            int result = Compare.compare(origin1, origin2);
            if (result != 0) {
                return result;
            }
        }

        return Compare.compare(group1.getSortCategory(), group2.getSortCategory());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareRefs((TreeGroup) o1, (TreeGroup) o2);
    }
}
