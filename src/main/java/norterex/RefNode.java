package norterex;

public class RefNode implements NodeKey
{
    private final RefState ref;

    /**
     * Factory that returns the node typed as NodeKey; a null ref throws IllegalArgumentException.
     */
    public static NodeKey of(RefState ref) {
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            return new RefNode(ref);
        }
    }

    RefNode(RefState ref) {
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.ref = ref;
        }
    }

    public String getName() {
        return this.ref.getFullName();
    }

    public String getUrl() {
        return "ref://" + this.ref.getName();
    }

    @Override
    public final String toString() {
        return this.getUrl();
    }

    @Override
    public final int hashCode() {
        return this.ref.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null && other.getClass() == this.getClass()) {
            RefNode otherNode = (RefNode)other;
            return Compare.equal(this.ref, otherNode.ref);
        } else {
            return false;
        }
    }

    public final RefState getRef() {
        RefState state = this.ref;
        if (state == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return state;
        }
    }
}
