/*
 * Turns a RefSnapshot into a RefTree of grouped references. buildTree adds a local-branches root
 * and one root group per remote, then sorts each ref into tags, other refs, GitFlow, remote or
 * local groups, or leaves it ungrouped. GitFlow refs are collected into sets, and refs shadowed by
 * another ref in the same set are pruned before they are added. Group objects are created lazily
 * and kept in fields, so repeated builds of one builder reuse the same instances. canSelect and
 * canExpand depend on that identity.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Builder of reference trees.
 */
public final class RefTreeBuilder implements SelectableNode {
    /**
     * The four flags are fixed at construction and decide, on every build, whether ignored refs,
     * stashes, lost heads and insignificant merges appear.
     */
    private final boolean showIgnored;
    private final boolean showStashes;
    private final boolean showLostHeads;
    private final boolean showInsignificantMerges;
    /**
     * Remote groups keyed by remote name; kept across builds so the same remote always maps to the
     * same group object.
     */
    private final Map groupsByKey;

    /**
     * Each group field stays null until its first use and is reused afterwards; canSelect and
     * canExpand compare against localBranchesGroup by identity.
     */
    private TitledRefGroup hotfixesGroup;
    private TreeGroup localBranchesGroup;
    private TreeGroup insignificantMergesGroup;
    private TitledRefGroup supportsGroup;
    private TitledRefGroup releasesGroup;
    private TreeGroup lostHeadsGroup;
    private TreeGroup stashesGroup;
    private TreeGroup tagsGroup;
    private TitledRefGroup featuresGroup;
    private TreeGroup otherRefsGroup;

    public RefTreeBuilder(boolean showIgnored, boolean showStashes, boolean showLostHeads, boolean showInsignificantMerges) {
        groupsByKey = new HashMap();

        this.showIgnored = showIgnored;
        this.showStashes = showStashes;
        this.showLostHeads = showLostHeads;
        this.showInsignificantMerges = showInsignificantMerges;
    }

    @NotNull
    public RefTree buildTree(@NotNull RefSnapshot snapshot) {
        RefTree tree = RefTree.create();
        // The local branches group is always a root, even when the snapshot has no local branches.
        tree.addRoot(getLocalBranchesGroup());

        List remotes = snapshot.getRemotes();

        // register remotes
        Map remoteGroups = new HashMap();
        // Each remote gets a group, found by a RefKey made from its name.
        for (RemoteEntry remote : (Iterable<RemoteEntry>) remotes) {
            // A remote listed twice under the same name adds both entries to one group, and
            // addRoot runs for each occurrence.
            RefKey key = new RefKey(remote.getRemoteName());

            RemoteBranchGroup group = (RemoteBranchGroup) groupsByKey.get(key);
            if (group == null) {
                group = new RemoteBranchGroup(remote);
                groupsByKey.put(key, group);
            }
            group.addEntry(remote);

            tree.addRoot(group);
            // remoteGroups holds only this snapshot's remotes, so a remote branch later matches
            // only a remote listed in the current snapshot, even though groupsByKey remembers
            // older ones.
            remoteGroups.put(key, group);
        }

        GitFlowConfig rules = snapshot.getGitFlowConfig();
        Set features = new HashSet();
        Set hotfixes = new HashSet();
        Set releases = new HashSet();
        Set supports = new HashSet();

        // The checks run in a fixed order: ignored, tag, non-branch, the GitFlow roles, remote,
        // then local. For example, a tag that is also ignored takes the ignored case and is shown,
        // ungrouped, only when showIgnored is set.
        for (CommitEntry ref : (Iterable<CommitEntry>) snapshot.getRefs()) {
            RefState state = ref.getState();

            if (state.isIgnored()) {
                if (showIgnored) {
                    tree.add(null, ref);
                }
            } else if (state.isTag()) {
                tree.add(getTagsGroup(), ref);
            } else if (!state.isBranch()) {
                tree.add(getOtherRefsGroup(), ref);
            } else if ((rules != null) && rules.isDevelopBranch(state)) {
                    tree.add(null, ref);
                } else if ((rules != null) && rules.isMasterBranch(state)) {
                    tree.add(null, ref);
                } else if ((rules != null) && rules.isFeatureBranch(state)) {
                    features.add(ref);
                } else if ((rules != null) && rules.isHotfixBranch(state)) {
                    hotfixes.add(ref);
                } else if ((rules != null) && rules.isReleaseBranch(state)) {
                    releases.add(ref);
                } else if ((rules != null) && rules.isSupportBranch(state)) {
                    supports.add(ref);
                } else if (state.isRemote()) {
                    // Excluded remote branches are skipped entirely and appear nowhere in the
                    // tree.
                    if (state.isExcluded()) {
                        continue;
                    }

                    RefKey key = state.getKey();
                    RefAnnotation annotation = ref.getAnnotation();
                    if ((key == null) && (annotation != null)) {
                        // without a key, derive it from the annotation's label
                        RefLabel label = annotation.getLabel();
                        if (label != null) {
                            key = new RefKey(label.toString());
                        }
                    }

                    // A remote branch with no key, or whose key matches no remote of this
                    // snapshot, falls back to the Other Refs group.
                    TreeGroup group = null;

                    if (key != null) {
                        group = (RemoteBranchGroup) remoteGroups.get(key);
                    }

                    if (group == null) {
                        group = getOtherRefsGroup();
                    }

                    tree.add(group, ref);
                } else {
                    // Every branch reaching this case must be local, and the check enforces that.
                    Checks.check(state.isLocal());
                    tree.add(getLocalBranchesGroup(), ref);
                }
        }

        if (rules != null) {
            // Each GitFlow group is created once, with sort category 0 to 3 and the configured
            // prefix as its title, and is reused afterwards. A prefix from a later snapshot
            // therefore does not replace an existing group's title. Empty sets still reach
            // addGroup, which then adds nothing.
            addGroup(features, featuresGroup = ensureGroup("Features", 0, false, rules.getFeaturePrefix(), featuresGroup), tree);
            addGroup(hotfixes, hotfixesGroup = ensureGroup("Hotfixes", 1,   false, rules.getHotfixPrefix(), hotfixesGroup), tree);
            addGroup(releases, releasesGroup = ensureGroup("Releases", 2, false, rules.getReleasePrefix(), releasesGroup), tree);
            addGroup(supports, supportsGroup = ensureGroup("Supports", 3,   false, rules.getSupportPrefix(), supportsGroup), tree);
        }

        // The stashes root is added whenever showStashes is set, even if the snapshot has no
        // stashes.
        if (showStashes) {
            TreeGroup group = getStashesGroup();
            tree.addRoot(group);

            for (StashRef stash : (Iterable<StashRef>) snapshot.getStashes()) {
                tree.add(group, stash);
            }
        }

        // The lost-heads and insignificant-merges groups are only added as roots; this builder
        // never puts snapshot entries into them.
        if (showLostHeads) {
            if (lostHeadsGroup == null) {
                lostHeadsGroup = new NamedCount("Lost Heads", 10,
                        false);
            }
            tree.addRoot(lostHeadsGroup);
        }

        if (showInsignificantMerges) {
            if (insignificantMergesGroup == null) {
                insignificantMergesGroup = new NamedCount("Insignificant Merges", 9,
                        false);
            }
            tree.addRoot(insignificantMergesGroup);
        }
        return tree;
    }

    @Override
    public RefTree createNode(Object snapshot) {
        return buildTree((RefSnapshot) snapshot);
    }

    @Override
    public boolean canSelect(@NotNull final TreeGroup group) {
        return group == localBranchesGroup;
    }

    @Override
    public boolean canExpand(@NotNull final TreeGroup group) {
        return group == localBranchesGroup;
    }

    private void addGroup(Set refs, TreeGroup group, RefTree tree) {
        // Shadowed refs are pruned from the set before anything is added, so they never enter the
        // group.
        removeShadowed(refs);
        for (CommitEntry ref : (Iterable<CommitEntry>) refs) {
            tree.add(group, ref);
        }
    }

    /**
     * Removes every ref with a non-null key whose state is the link target of any ref in the set.
     * Targets are gathered in a first pass, so removals cannot change which targets count. For
     * example, if one feature ref links to another feature ref's state, only the linking ref
     * remains.
     */
    private void removeShadowed(Set refs) {
        final Set references = new HashSet();
        for (CommitEntry ref : (Iterable<CommitEntry>) refs) {
            RefLink targetLink = ref.getTargetLink();
            if (targetLink == null) {
                continue;
            }
            references.add(targetLink.getState());
        }

        Iterator i = refs.iterator();
        while (i.hasNext()) {
            CommitEntry ref = (CommitEntry) i.next();
            RefState state = ref.getState();
            if ((state.getKey() != null) && references.contains(state)) {
                // the ref is the target of another ref in the same set
                i.remove();
            }
        }
    }

    /**
     * An existing group is returned unchanged and the other arguments are ignored; only a null
     * group leads to a new one.
     */
    private TitledRefGroup ensureGroup(String name, int sortCategory, boolean selection, String prefix, TitledRefGroup group) {
        return (group == null) ? new TitledRefGroup(name, sortCategory,
                selection, prefix) : group;
    }

    /**
     * Fixed sort categories are: local branches 4, tags 6, stashes 7, other refs 8, insignificant
     * merges 9 and lost heads 10. GitFlow groups use 0 to 3, and RefGroupComparator orders groups
     * by these numbers. Only the stashes group passes true as the third argument.
     */
    private TreeGroup getLocalBranchesGroup() {
        if (localBranchesGroup == null) {
            localBranchesGroup = new NamedCount("Local Branches", 4,
                    false);
        }
        return localBranchesGroup;
    }

    private TreeGroup getTagsGroup() {
        if (tagsGroup == null) {
            tagsGroup = new NamedCount("Tags", 6, false);
        }
        return tagsGroup;
    }

    private TreeGroup getStashesGroup() {
        if (stashesGroup == null) {
            stashesGroup = new NamedCount("Stashes", 7,
                    true);
        }
        return stashesGroup;
    }

    private TreeGroup getOtherRefsGroup() {
        if (otherRefsGroup == null) {
            otherRefsGroup = new NamedCount("Other Refs", 8,
                    false);
        }
        return otherRefsGroup;
    }
}
