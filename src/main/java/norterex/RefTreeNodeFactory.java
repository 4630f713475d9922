/*
 * Translates the items and groups of the refs tree into the NodeKey values that LogRootTreeBuilder
 * uses as map keys, so tree rows and the node-to-commit map refer to the same nodes. Ref entries
 * become RefNodes and stash refs become StashNodes. Remote branch groups become RemoteRefNodes
 * built from the remote name, and named groups become one of the RefCategory constants. Any item
 * or group of another kind makes the factory throw GitRuntimeException.
 */
package norterex;

public final class RefTreeNodeFactory extends AbstractNodeFactory
        implements ProjectViewOptions
{
    /**
     * Static, so other code can map an entry to its key without a factory instance. Stash nodes
     * carry the stash commit's message.
     */
    public static NodeKey toNode(TimedRef timedRef) {
        if (timedRef instanceof CommitEntry) {
            return RefNode.of(((CommitEntry)timedRef).getState());
        } else if (timedRef instanceof StashRef) {
            StashRef stashEntry = (StashRef)timedRef;
            return new StashNode(stashEntry.getCommitId(), stashEntry.getCommitInfo().getMessage());
        } else {
            throw new GitRuntimeException();
        }
    }

    protected NodeKey nodeFor(TimedRef timedRef) {
        NodeKey node = toNode(timedRef);
        if (node == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return node;
        }
    }

    @Override
    protected NodeKey createGroupNode(TreeGroup group) {
        RefCategory category;
        // Keyed the same way buildGraph keys configured remotes, by a RefKey built from the remote
        // name.
        if (group instanceof RemoteBranchGroup) {
            RemoteRefNode remoteNode = new RemoteRefNode(new RefKey(((RemoteBranchGroup)group).getRemote().getName()));
            if (remoteNode != null) {
                return remoteNode;
            }
        } else {
            // Every group that is not a remote branch group must be a NamedCount.
            Checks.check(group instanceof NamedCount);
            NamedCount namedGroup = (NamedCount)group;
            // group names are constant strings and are compared by reference
            String name = namedGroup.getName();
            if (name == "Local Branches") {
                category = RefCategory.LOCAL_BRANCHES;
                if (category != null) {
                    return category;
                }
            } else if (namedGroup.getName() == "Insignificant Merges") {
                category = RefCategory.INSIGNIFICANT_MERGES;
                if (category != null) {
                    return category;
                }
            } else if (namedGroup.getName() == "Other Refs") {
                category = RefCategory.OTHER_REFS;
                if (category != null) {
                    return category;
                }
            } else if (namedGroup.getName() == "Lost Heads") {
                category = RefCategory.LOST_HEADS;
                if (category != null) {
                    return category;
                }
            } else if (name == "Stashes") {
                category = RefCategory.STASHES;
                if (category != null) {
                    return category;
                }
            } else if (namedGroup.getName() == "Tags") {
                category = RefCategory.LOCAL_TAGS;
                if (category != null) {
                    return category;
                }
            } else if (name == "Features") {
                category = RefCategory.FEATURES;
                if (category != null) {
                    return category;
                }
            } else if (name == "Hotfixes") {
                category = RefCategory.HOTFIXES;
                if (category != null) {
                    return category;
                }
            } else if (name == "Releases") {
                category = RefCategory.RELEASES;
                if (category != null) {
                    return category;
                }
            } else {
                // A name matching none of the listed groups throws GitRuntimeException.
                if (name != "Supports") {
                    throw new GitRuntimeException();
                }

                category = RefCategory.SUPPORTS;
                if (category != null) {
                    return category;
                }
            }
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    @Override
    protected NodeKey createNode(Timestamped item) {
        return this.nodeFor((TimedRef)item);
    }
}
