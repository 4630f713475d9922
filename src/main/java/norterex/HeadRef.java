/*
 * Wraps a repository ref with a flag marking it as the current head, plus a visibility flag, and
 * filters lists of such wrappers down to their plain ref states. filterRefs walks the list once.
 * It drops hidden entries and the excluded ref, then keeps each remaining ref by its kind: local
 * branch, remote branch or tag. Equality covers both the ref and the head flag, while the hash
 * uses the ref alone.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HeadRef implements RowValue
{
    private final RefState ref;
    private final boolean head;
    /**
     * Starts false and changes only through setVisible, so a filterRefs call with onlyVisible
     * drops every entry that was never marked visible.
     */
    private boolean visible;

    /**
     * Every element of refs must be a HeadRef or the cast throws ClassCastException. The result
     * holds the wrapped RefState objects in input order, not the wrappers. Example: master (head),
     * feature and origin/master with includeLocal and includeRemote set and includeHead clear give
     * [feature, origin/master].
     */
    public static List filterRefs(List refs, boolean includeLocal, boolean includeHead, boolean includeRemote, boolean includeTags, boolean onlyVisible, RefState excludedRef) {
        if (refs == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // At least one ref kind must be requested; includeHead alone is not enough because it only
        // refines the local branches.
        Checks.check(includeLocal || includeRemote || includeTags);
        List result = new ArrayList(refs.size());
        Iterator iterator = refs.iterator();

        while(iterator.hasNext()) {
            HeadRef headRef = (HeadRef)iterator.next();
            if (onlyVisible && !headRef.visible) {
                continue;
            }

            RefState state = headRef.ref;
            if (excludedRef == null || !Compare.equal(excludedRef, state)) {
                // The kind tests run in order and stop at the first match, so a local head branch
                // left out by includeHead is not reconsidered as a remote or a tag.
                if (includeLocal && state.isLocal()) {
                    // the head branch is only taken when explicitly requested
                    if (includeHead || !headRef.head) {
                        result.add(state);
                    }
                } else if (includeRemote && state.isRemote()) {
                    result.add(state);
                } else if (includeTags && state.isTag()) {
                    result.add(state);
                }
            }
        }

        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return result;
        }
    }

    public HeadRef(RefState ref, boolean head) {
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.ref = ref;
            this.head = head;
        }
    }

    public boolean isHead() {
        return this.head;
    }

    public boolean isTag() {
        return this.ref.isTag();
    }

    public String getName() {
        String name = this.ref.getName();
        if (name == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return name;
        }
    }

    public String getFullName() {
        String fullName = this.ref.getFullName();
        if (fullName == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return fullName;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other.getClass() == this.getClass()) {
            HeadRef otherRef = (HeadRef)other;
            // The head flag is part of equality, so the same ref wrapped once as head and once as
            // non-head compares unequal.
            return Compare.equal(this.ref, otherRef.ref) && this.head == otherRef.head;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the ref, so wrappers that differ only in the head flag share a hash, which
        // stays consistent with equals.
        return this.ref.hashCode();
    }

    @Override
    public String toString() {
        return this.ref.toString() + "(head=" + this.head + ")";
    }

    public boolean isRemote() {
        return this.ref.isRemote();
    }

    public boolean isLocalBranch() {
        return this.ref.isLocal();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHeadFlag() {
        return this.head;
    }

    public RefState getRef() {
        RefState state = this.ref;
        if (state == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return state;
        }
    }
}
