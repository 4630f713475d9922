/*
 * Fixed keys for the category nodes of the roots tree, each with a display title and a URL-like
 * identifier. The constructor is private, so the ten constants are the only instances, which lets
 * callers compare them with == as LogRootController does. Equality, hash and toString all use the
 * identifier alone; the title plays no part in them.
 */
package norterex;

public class RefCategory implements NodeKey
{
    public static final RefCategory FEATURES = new RefCategory("Features", "flow-features://");
    public static final RefCategory HOTFIXES = new RefCategory("Hotfixes", "flow-hotfixes://");
    public static final RefCategory RELEASES = new RefCategory("Releases", "flow-releases://");
    public static final RefCategory SUPPORTS = new RefCategory("Supports", "flow-supports://");
    public static final RefCategory INSIGNIFICANT_MERGES = new RefCategory("Insignificant Merges", "insignificant-merges://");
    public static final RefCategory LOCAL_BRANCHES = new RefCategory("Local Branches", "local-branches://");
    public static final RefCategory LOST_HEADS = new RefCategory("Lost Heads", "lost-heads://");
    public static final RefCategory OTHER_REFS = new RefCategory("Other Refs", "others://");
    public static final RefCategory STASHES = new RefCategory("Stashes", "stashes://");
    public static final RefCategory LOCAL_TAGS = new RefCategory("Local Tags", "local-tags://");
    private final String title;
    private final String url;

    private RefCategory(String title, String url) {
        if (title == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (url == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.title = title;
            this.url = url;
        }
    }

    /**
     * Title shown in the tree. RefTreeNodeFactory maps group names back to these constants, with
     * the "Tags" group going to the category titled "Local Tags".
     */
    public String getName() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public final String toString() {
        return this.getUrl();
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null && other.getClass() == this.getClass()) {
            RefCategory otherCategory = (RefCategory)other;
            return Compare.equal(this.url, otherCategory.url);
        } else {
            return false;
        }
    }
}
