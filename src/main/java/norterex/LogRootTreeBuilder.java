/*
 * Builds, for one repository view, the map from tree node keys to the commit ids each node stands
 * for, and wraps it in a LogRootNodeResolver. Every ref gets its own node and is also added to a
 * category node. That is a git-flow category when a flow config matches, otherwise local branches,
 * tags, a per-remote node or other refs. Stash nodes, every configured remote and the lost-heads
 * and insignificant-merges categories are added as keys as well. The initial selection is derived
 * by matching the stored settings against this map. The builder keeps the current selection and
 * the settings for LogRootController.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LogRootTreeBuilder extends LogSelectionCache
{
    private static final Log LOG = Logs.getLog("norterex.log.root");
    private final LogRootSettings settings;
    private final boolean mergedView;

    public LogRootTreeBuilder(LogRootSettings settings, boolean mergedView) {
        super(settings);
        this.settings = settings;
        this.mergedView = mergedView;
    }

    /**
     * Primary stored entries are always matched, secondary ones only in the merged view. The HEAD
     * ref node is added unconditionally, whether or not the map holds it.
     */
    protected SelectionSet createSelection(RepositoryView view, SelectionSettings settings) {
        if (view == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            HashSet keys = new HashSet();
            Map entries = this.buildGraph(view).getEntries();
            keys.addAll(this.selectFromMap(entries, settings.getPrimary()).getItems());
            if (this.mergedView) {
                keys.addAll(this.selectFromMap(entries, settings.getSecondary()).getItems());
            }

            keys.add(new RefNode(RefState.of("HEAD")));
            return SelectionSet.of(keys);
        }
    }

    public FilteredLogData buildGraph(RepositoryView view) {
        HashMap entries = new HashMap();
        Map refMap = view.getRefMap();
        HashMap refCommits = new HashMap();
        Iterator refIterator = refMap.keySet().iterator();

        // Maps each ref to the id of its commit. Later steps add refs to this map and look tracked
        // branches up in it.
        while(refIterator.hasNext()) {
            RefState ref = (RefState)refIterator.next();
            CommitInfo info = (CommitInfo)refMap.get(ref);
            refCommits.put(ref, info.getId());
        }

        // In the merged view HEAD becomes its own node. Otherwise a head commit is required, and
        // each visible ref without a commit of its own is pointed at it.
        if (this.mergedView) {
            CommitId headCommit = view.getHeadCommit();
            if (headCommit != null) {
                entries.put(new RefNode(RefState.of("HEAD")), Collections.singleton(headCommit));
            }
        } else {
            CommitId headCommit = Checks.notNull(view.getHeadCommit());
            Iterator linkIterator = view.getVisibleRefs().iterator();

            while(linkIterator.hasNext()) {
                RefLink link = (RefLink)linkIterator.next();
                RefState ref = link.getState();
                if (!refCommits.containsKey(ref)) {
                    refCommits.put(ref, headCommit);
                }
            }
        }

        GitFlowConfig flowConfig = view.getGitFlowConfig();
        HashMap remoteNodes = new HashMap();
        RefRepository tracking = view.getRepository().getRefRepository();
        boolean includeTracked = this.settings.isIncludeTrackedBranches();
        Iterator iterator = refCommits.keySet().iterator();

        while(iterator.hasNext()) {
            RefState ref = (RefState)iterator.next();
            NodeKey refNode = RefNode.of(ref);
            CommitId commit = (CommitId)refCommits.get(ref);
            entries.put(refNode, Collections.singleton(commit));
            // Only git-flow categories and local branches set category. Tags, remote refs and
            // other refs leave it null, which skips the tracked-branch step below.
            RefCategory category = null;
            if (flowConfig != null) {
                if (flowConfig.isFeatureBranch(ref)) {
                    addCommit(RefCategory.FEATURES, commit, entries);
                    category = RefCategory.FEATURES;
                } else if (flowConfig.isHotfixBranch(ref)) {
                    addCommit(RefCategory.HOTFIXES, commit, entries);
                    category = RefCategory.HOTFIXES;
                } else if (flowConfig.isReleaseBranch(ref)) {
                    addCommit(RefCategory.RELEASES, commit, entries);
                    category = RefCategory.RELEASES;
                } else if (flowConfig.isSupportBranch(ref)) {
                    addCommit(RefCategory.SUPPORTS, commit, entries);
                    category = RefCategory.SUPPORTS;
                }
            }

            if (category == null) {
                if (ref.isLocal()) {
                    addCommit(RefCategory.LOCAL_BRANCHES, commit, entries);
                    category = RefCategory.LOCAL_BRANCHES;
                } else if (ref.isTag()) {
                    addCommit(RefCategory.LOCAL_TAGS, commit, entries);
                } else if (ref.isRemote()) {
                    RefKey remoteKey = ref.getKey();
                    RefStore refStore = view.getRefStore();
                    // Without a key of its own, a remote ref takes its remote name from the label
                    // of its annotation in the ref store. If neither yields a key, the ref is
                    // logged and gets no remote node, though its own ref node stays in the map.
                    if (remoteKey == null) {
                        CommitEntry found = refStore.find(ref); RefLabel label = found != null && found.getAnnotation() != null ? found.getAnnotation().getLabel() : null;
                        if (label != null) {
                            remoteKey = new RefKey(label.toString());
                        }
                    }

                    if (remoteKey != null) {
                        // All refs of a remote share one node per remote key, cached in
                        // remoteNodes.
                        RemoteRefNode remoteNode = (RemoteRefNode)remoteNodes.get(remoteKey);
                        if (remoteNode == null) {
                            remoteNode = new RemoteRefNode(remoteKey);
                            remoteNodes.put(remoteKey, remoteNode);
                        }

                        addCommit(remoteNode, commit, entries);
                    } else {
                        LOG.debug("Remote ref '" + ref + "' has no remote set, ignored.");
                    }
                } else if (ref.isOtherRef()) {
                    addCommit(RefCategory.OTHER_REFS, commit, entries);
                }
            }

            // a local branch also shows the commit of the branch it tracks
            if (category != null && ref.isLocal() && includeTracked) {
                // Example: master at c1 tracking origin/master at c2 gives master's node {c1, c2}
                // and adds c2 to LOCAL_BRANCHES. Nothing is added when the target is unset or has
                // no entry in refCommits.
                CommitId trackedCommit = tracking.getTarget(ref) != null ? (CommitId)refCommits.get(tracking.getTarget(ref).getState()) : null;
                if (trackedCommit != null) {
                    addCommit(refNode, trackedCommit, entries);
                    addCommit(category, trackedCommit, entries);
                }
            }
        }

        // The category starts as an empty modifiable set so it exists even with no stashes; each
        // stash also gets its own single-commit node.
        entries.put(RefCategory.STASHES, new HashSet());
        StashSource stashes = view.getStashes();
        Iterator stashIterator = stashes.getStashIds().iterator();

        while(stashIterator.hasNext()) {
            CommitId stashCommit = (CommitId)stashIterator.next();
            TargetKey stash = Checks.notNull(stashes.getStash(stashCommit));
            entries.put(new StashNode(stashCommit, stash.getTarget().getMessage()), Collections.singleton(stashCommit));
            ((Set)entries.get(RefCategory.STASHES)).add(stashCommit);
        }

        List[] remoteRefLists = new List[] {
                view.getRefStore().getRemotes(),
                Collections.emptyList()
        };
        Iterator remoteIterator = CollectionUtils.concat(remoteRefLists).iterator();

        // Every remote configured in the ref store gets a node, empty if none of its refs created
        // one above, so remotes without branches still appear.
        while(remoteIterator.hasNext()) {
            RemoteEntry remoteRef = (RemoteEntry)remoteIterator.next();
            RefKey remoteKey = new RefKey(remoteRef.getName());
            RemoteRefNode remoteNode = (RemoteRefNode)remoteNodes.get(remoteKey);
            if (remoteNode == null) {
                remoteNode = new RemoteRefNode(remoteKey);
                remoteNodes.put(remoteKey, remoteNode);
                entries.put(remoteNode, new HashSet());
            }
        }

        // Empty placeholders keep these categories among the map's keys, so
        // LogRootController.setSelection does not discard them as obsolete. Lost heads get their
        // commits from the resolver's collapsed list.
        entries.put(RefCategory.INSIGNIFICANT_MERGES, new HashSet());
        entries.put(RefCategory.LOST_HEADS, new HashSet());
        LogRootNodeResolver resolver = new LogRootNodeResolver(view, entries, this.mergedView);
        if (resolver == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return resolver;
        }
    }

    /**
     * Reads the stored selection, so it reflects the value setSelection last stored.
     */
    public final boolean hasLostHeads() {
        return this.getSelection().getItems().contains(RefCategory.LOST_HEADS);
    }

    public final boolean hasInsignificantMerges() {
        return this.getSelection().getItems().contains(RefCategory.INSIGNIFICANT_MERGES);
    }

    public final LogRootSettings getSettings() {
        return this.settings;
    }

    /**
     * Creates the node's set on first use; a null argument throws IllegalArgumentException.
     */
    private static void addCommit(NodeKey node, CommitId commit, Map entries) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (commit == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (entries == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            Set commits = (Set)entries.get(node);
            if (commits == null) {
                commits = new HashSet();
                entries.put(node, commits);
            }

            // replace immutable sets such as singletons by a modifiable copy
            if (!(commits instanceof HashSet)) {
                commits = new HashSet(commits);
                entries.put(node, commits);
            }

            commits.add(commit);
        }
    }

    /**
     * The context must be a RepositoryView, or the cast throws ClassCastException.
     */
    @Override
    protected SelectionSet createSelection(LogContext context, SelectionSettings settings) {
        return this.createSelection((RepositoryView)context, settings);
    }

    /**
     * The context must be a RepositoryView, or the cast throws ClassCastException.
     */
    @Override
    public FilteredLogData createTable(LogContext context) {
        return this.buildGraph((RepositoryView)context);
    }
}
