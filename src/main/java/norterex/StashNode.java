/*
 * Tree key for one stash, built from the stash commit and its message. Equality and hash use the
 * commit alone, so two nodes for the same commit are equal even with different messages. The
 * message only shapes the URL and the display name, which is computed once at construction.
 */
package norterex;

public final class StashNode implements NodeKey
{
    private final CommitId commit;
    private final String stashName;
    private final String displayName;

    StashNode(CommitId commit, String stashName) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (stashName == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.commit = commit;
            this.stashName = stashName;
            this.displayName = this.abbreviate(stashName);
        }
    }

    public String getName() {
        return this.displayName;
    }

    public String getUrl() {
        return "stash://" + this.commit.getName() + ":" + this.stashName;
    }

    @Override
    public String toString() {
        return this.getUrl();
    }

    @Override
    public int hashCode() {
        return this.commit.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other.getClass() == this.getClass()) {
            StashNode otherNode = (StashNode)other;
            return Compare.equal(this.commit, otherNode.commit);
        } else {
            return false;
        }
    }

    // quotes the message part after the first ": ", shortened to a fixed length
    private String abbreviate(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            int maxLength = 20;
            // Example: "On dev: tmp work" has ": " at index 6, so the part from index 8, "tmp
            // work", goes to shortenTo with a limit of 20 and is quoted. Without ": " the whole
            // name is used.
            int separatorIndex = name.indexOf(": ");
            if (separatorIndex < 0) {
                return '"' + CommitMessageFormatter.shortenTo(name, maxLength) + '"';
            } else {
                return '"' + CommitMessageFormatter.shortenTo(name.substring(separatorIndex + 2), maxLength) + '"';
            }
        }
    }
}
