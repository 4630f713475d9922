/*
 * Tree key for one remote, identified only by its RefKey. Two nodes are equal whenever their keys
 * are equal, which is what the remoteNodes cache in buildGraph relies on. Name and URL both come
 * from the key's name.
 */
package norterex;

public class RemoteRefNode implements NodeKey
{
    private final RefKey key;

    RemoteRefNode(RefKey key) {
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.key = key;
        }
    }

    public String getName() {
        return this.key.getName();
    }

    public String getUrl() {
        return "remote://" + this.key.getName();
    }

    @Override
    public final String toString() {
        return this.getUrl();
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null && other.getClass() == this.getClass()) {
            RemoteRefNode otherNode = (RemoteRefNode)other;
            return Compare.equal(this.key, otherNode.key);
        } else {
            return false;
        }
    }
}
