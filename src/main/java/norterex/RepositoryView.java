/*
 * Getters for a loaded repository log as views use it: the commit list and layout, head ref and
 * head commit, refs with their target graph and commit map, stashes, collapsed commits, git-flow
 * settings, loading state and the selected commit.
 */
package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface RepositoryView extends LogContext {
	public List<CommitInfo> getCommitList();

	public RefState getHeadRef();

	public CommitId getHeadCommit();

	public CommitInfo getFirstLayout();

	public CommitInfo getCommit(CommitId id);

	public Map<CommitId, CommitInfo> getLayout();

	public RepositorySnapshot getRepository();

	public boolean isDirty();

	public boolean isComplete();

	public boolean isLoading();

	public StashSource getStashes();

	public boolean hasStashes();

	public Set<CommitId> getCollapsed();

	public GitFlowConfig getGitFlowConfig();

	public List<String> getRefNames();

	public RefGraph getRefGraph();

	public Set<RefState> getTips();

	public Set getVisibleRefs();

	public RefStore getRefStore();

	public Map<RefState, CommitInfo> getRefMap();

	public CommitId getSelectedCommit();
}
