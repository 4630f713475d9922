package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.util.FileUtils;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a rebase by replaying commits one at a time, keeping its progress as files under
 * rebase-merge in the git dir so it can be resumed after a conflict or aborted.
 */
public class Rebaser {
	private final ScopedHandle repo;

	private String headName;
	private SelectionModel head;
	private SelectionModel onto;

	private int msgNum;
	private int end;

	public static void start(@Nullable Revision branch, @Nullable SelectionModel upstream,
	                         @NotNull Revision onto, boolean preserveMerges, @NotNull Messenger out,
	                         @NotNull ScopedHandle repo, @NotNull ProgressMonitor monitor,
	                         @NotNull CancelCheck cancelCheck) throws RebaseException {
		boolean forceInternal = "internal".equals(GlobalSettings.getString("core.rebase.force", null));
		boolean forceExternal = "external".equals(GlobalSettings.getString("core.rebase.force", null));

		if (preserveMerges) {
			List<CommitInfo> commits = Rebaser.computeCommits(branch, upstream, onto, repo, cancelCheck);
			// When no commit list comes back, preserveMerges stays as requested.
			if (commits != null) {
				boolean hasMerge = false;
				for (CommitInfo info : commits) {
					if (info.getParents().size() >= 2) {
						hasMerge = true;
					}
				}
				// A merge commit here is one with two or more parents; without any, preserving
				// merges changes nothing, so the internal path can be used.
				if (!hasMerge) {
					// switch to internal rebase if there are no merge commits
					preserveMerges = false;
				}
			}
		}

		// The forced "internal" setting wins over both merge preservation and a forced "external"
		// setting; otherwise the external commands run when merges must be kept or "external" is
		// forced.
		if (!forceInternal && (preserveMerges || forceExternal)) {
			RebaseCommand rebaseCommands = repo.getRebaseCommands();
			rebaseCommands.rebase(branch, upstream, onto, preserveMerges, out, monitor);
		} else {
			Rebaser rebaser = new Rebaser(repo);
			rebaser.doRebase(branch, upstream, onto, out, monitor, cancelCheck);
		}
	}

	public static void continueRebase(@NotNull Messenger out, @NotNull ScopedHandle repo,
	                                  @NotNull ProgressMonitor monitor) throws RebaseException {
		Rebaser rebaser = new Rebaser(repo);
		// Each entry point builds a fresh Rebaser, so all state comes from the files on disk and
		// not from an earlier instance.
		if (!rebaser.isInProgress()) {
			throw new RebaseException("No rebase in progress?");
		}
		// A rebase the internal code cannot load, or a repository with a pre-rebase or
		// post-rewrite hook, is handed to the external commands so both sides stay consistent.
		if (!rebaser.canProceed()) {
			repo.getRebaseCommands().continueRebase(out);
		} else {
			rebaser.resumeRebase(out, monitor);
		}
	}

	public static void skipPatch(@NotNull Messenger out, @NotNull ScopedHandle repo,
	                             @NotNull ProgressMonitor monitor) throws RebaseException {
		Rebaser rebaser = new Rebaser(repo);
		if (!rebaser.isInProgress()) {
			throw new RebaseException("No rebase in progress?");
		}
		if (!rebaser.canProceed()) {
			repo.getRebaseCommands().skipRebase(out);
		} else {
			// Without the current patch's changes, resuming commits nothing for it and moves on.
			repo.getCleaner().clean(out);
			rebaser.resumeRebase(out, monitor);
		}
	}

	public static void abortRebase(Messenger out, ScopedHandle repo)
		throws RebaseException {
		Rebaser rebaser = new Rebaser(repo);
		if (!rebaser.isInProgress()) {
			throw new RebaseException("No rebase in progress?");
		}
		if (!rebaser.canProceed()) {
			repo.getRebaseCommands().abortRebase(out);
		} else {
			rebaser.abort(out);
		}
	}

	public Rebaser(@NotNull ScopedHandle repo) {
		this.repo = repo;
	}

	public boolean isInProgress() {
		File gitDir = this.repo.getRepo().getGitDir();
		// A rebase-apply directory also counts as in progress, but loadState only reads
		// rebase-merge, so such a rebase falls through to the external commands.
		return stateDir(this.repo.getRepo()).isDirectory() || new File(gitDir, "rebase-apply").isDirectory();
	}

	/**
	 * Returns false on any load failure instead of throwing; callers use this to choose between
	 * internal and external handling.
	 */
	public boolean canProceed() {
		try {
			// These hooks are not run by the internal path, so their presence forces the external
			// commands.
			if (hasHook("pre-rebase", this.repo) || hasHook("post-rewrite", this.repo)) {
				return false;
			}
			loadState();
			return true;
		} catch (RebaseException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Starts the rebase process.
	 *
	 * @param branch the branch or revision to rebase; can be <code>null</code> for <code>HEAD</code>
	 * @param upstream the commit at which collecting commits stops; can be <code>null</code>
	 * @param onto the new base revision
	 * @param out the message output
	 * @param monitor the progress output
	 * @param cancelCheck checked for cancellation
	 * @return the rebase result
	 * @throws RebaseException if the rebase fails
	 */
	public RebaseResult doRebase(@Nullable Revision branch, @Nullable SelectionModel upstream,
	                             @NotNull Revision onto, @NotNull Messenger out,
	                             @NotNull ProgressMonitor monitor, @NotNull CancelCheck cancelCheck)
		throws RebaseException {
		try {
			requireClean(this.repo, "Cannot rebase: You have unstaged changes.\nPlease commit or stash them.");

			Repo repo = this.repo.getRepo();

			// Sets headName to a plain "HEAD", a branch's full name or "detached HEAD"; updateRefs
			// only rewrites refs for names that look like a full ref.
			if (branch == null || RefState.HEAD.equals(branch)) {
				headName = "HEAD";
				head = repo.getHead();
			} else if (branch instanceof RefState && ((RefState) branch).isBranch()) {
				RefState refState = (RefState) branch;
				headName = refState.getFullName();
				head = repo.resolve(refState);
			} else if (branch instanceof SelectionRevision) {
				headName = "detached HEAD";
				head = ((SelectionRevision) branch).getCommit();
			} else {
				// Any other Revision type is rejected here; onto below is cast to
				// SelectionRevision without a check when it is not a RefState.
				throw new GitRuntimeException();
			}

			if (onto instanceof RefState) {
				this.onto = repo.resolve(onto);
			} else {
				this.onto = ((SelectionRevision) onto).getCommit();
			}

			RefState currentBranch = repo.getCurrentBranch();
			String currentBranchName = currentBranch != null ? currentBranch.getName() : "HEAD";

			// check if the current branch is already up to date
			if ((upstream == null || Compare.equal(upstream, this.onto))
				&& CommitCollector.isFastForward(head, this.onto, repo, cancelCheck)) {
				out.say("Current branch " + currentBranchName + " is up to date.");
				if (!Compare.equal(head, repo.getHeadSelection())) {
					CheckoutOps checkoutOps = this.repo.getCheckoutOps();
					checkoutOps.checkout(new SelectionRevision(head), null, false, out,
						ProgressMonitor.NONE);
				}
				updateRefs(out);
				return RebaseResult.UP_TO_DATE;
			}

			// Commits are collected before the checkout below moves HEAD, because computeCommits
			// falls back to the current HEAD when branch is null.
			List<CommitInfo> commits = computeCommits(branch, upstream, onto, this.repo, cancelCheck);

			// reset now to the new base
			out.say("First, rewinding head to replay your work on top of it...");
			if (!this.onto.equals(head)) {
				CheckoutOps checkoutOps = this.repo.getCheckoutOps();
				checkoutOps.checkout(new SelectionRevision(this.onto), null, false, out,
					ProgressMonitor.NONE);
			}
			// Points the current ref at the original head after checking out onto.
			this.repo.getRefUpdater().update(RefState.ORIG_HEAD, head, null, out);

			// check if it's a fast-forward
			if (CommitCollector.isFastForward(this.onto, head, repo, cancelCheck)) {
				out.say("Fast-forwarded " + currentBranchName + " to " + onto.name() + ".");
				updateRefs(out);
				return RebaseResult.FAST_FORWARD;
			}

			// State must be on disk before the first pick so that --continue, --skip and --abort
			// work after a conflict stops the loop.
			saveState(onto, commits);

			// msgNum is 1-based and inclusive of end; with 3 commits the loop runs for 1, 2 and 3,
			// and commitCurrent raises msgNum each time.
			while (msgNum <= end) {
				pickCommit(msgNum, out, monitor);
				commitCurrent(true, out, monitor);
			}

			finish(out);
			return RebaseResult.REBASE;
		} catch (IOException e) {
			throw new RebaseException(e);
		}
	}

	public void resumeRebase(@NotNull Messenger out, @NotNull ProgressMonitor monitor)
		throws RebaseException {
		try {
			// The returned value is not used.
			this.repo.getRepo().getHeadSelection();
			this.repo.getIndexOps().refresh(true);
			requireClean(this.repo, "You must edit all merge conflicts and then mark them as"
				+ " resolved using git add");

			loadState();

			// Commits the step that stopped on a conflict before moving on to the remaining ones.
			commitCurrent(false, out, monitor);
			while (msgNum <= end) {
				pickCommit(msgNum, out, monitor);
				commitCurrent(true, out, monitor);
			}

			finish(out);
		} catch (IOException e) {
			throw new RebaseException(e);
		}
	}

	public void abort(@NotNull Messenger out) throws RebaseException {
		try {
			// The working tree is cleaned before the state is read, so a load failure still leaves
			// it cleaned.
			this.repo.getCleaner().clean(out);
			loadState();

			// HEAD is pointed back at the branch only when headName is a ref name; a detached
			// start is just reset to the saved head.
			if (RefState.isRefName(headName)) {
				this.repo.getRefUpdater().update(RefState.HEAD, RefState.fromName(headName),
					"rebase: aborting", out);
			}
			ResetCommand reset = this.repo.getReset();
			reset.resetToCommit(false, out, new SelectionRevision(head), ResetMode.HARD,
				ProgressMonitor.NONE);
			// The state directory is deleted last, so a failed reset leaves the rebase still in
			// progress.
			clearState();
		} catch (IOException e) {
			throw new RebaseException(e);
		}
	}

	/**
	 * Commit the current patch.
	 *
	 * @param isStandalone <code>true</code> right after picking a patch, <code>false</code> when
	 *                     continuing after the conflicts have been resolved
	 * @param out to write messages to
	 * @throws IOException in case of I/O errors
	 * @throws RebaseException in case the rebase is faulty
	 */
	private void commitCurrent(boolean isStandalone, @NotNull Messenger out,
	                           @NotNull ProgressMonitor monitor) throws IOException, RebaseException {
		Repo repo = this.repo.getRepo();
		File stateDir = stateDir(repo);
		File rewrittenFile = rewrittenFile(stateDir);

		SelectionModel current = SelectionParser
			.parse(this.readFirstLine(currentFile(stateDir)));

		if (isStandalone) {
			CommitResultCollector collector = new CommitResultCollector();
			try {
				this.repo.getCommitter().commit(current, true, collector, monitor);
				collector.dumpTo(out);
			} catch (RebaseException e) {
				// don't care about this exception, some hook or the
				// diff indicate there was no commit
				if (!this.repo.getRepo().getStatus().isClean(false, true)) {
					collector.dumpTo(out);
					out.say("Commit failed, please do not call \"git commit\" directly, but instead"
						+ " do one of the following: ");
					throw new RebaseException(
						"When you have resolved this problem, run \"git rebase --continue\".\n"
							+ "If you prefer to skip this patch, run \"git rebase --skip\" instead.\n"
							+ "To check out the original branch and stop rebasing, run \"git rebase --abort\".')");
				}
			}
			// The rewritten file is appended to, one "old new" pair per line, and is later fed to
			// the rebase hook.
			FileWriter rewritten = new FileWriter(rewrittenFile, true);
			try {
				rewritten.write(current.getName() + " " + repo.getHeadSelection().getName() + "\n");
			} finally {
				rewritten.close();
			}
		} else if (!this.repo.getRepo().getStatus().isClean(false, true)) {
			if (this.repo.getConflicts().list(true).size() > 0) {
				out.say("You still have unmerged paths in your index. Did you forget to use git add?");
				throw new RebaseException(
					"When you have resolved this problem, run \"git rebase --continue\".\n"
						+ "If you prefer to skip this patch, run \"git rebase --skip\" instead.\n"
						+ "To check out the original branch and stop rebasing, run \"git rebase --abort\".')");
			}
			try {
				this.repo.getCommitter().commit(current, true, out, monitor);
			} catch (RebaseException e) {
				out.say("Commit failed, please do not call \"git commit\" directly, but instead"
					+ " do one of the following: ");
				throw new RebaseException(
					"When you have resolved this problem, run \"git rebase --continue\".\n"
						+ "If you prefer to skip this patch, run \"git rebase --skip\" instead.\n"
						+ "To check out the original branch and stop rebasing, run \"git rebase --abort\".')");
			}
			FileWriter rewritten = new FileWriter(rewrittenFile, true);
			try {
				rewritten.write(current.getName() + " " + repo.getHeadSelection().getName() + "\n");
			} finally {
				rewritten.close();
			}
		}

		// step to next commit
		out.say("Committed: " + msgNum + " " + repo.getCommit(repo.getHeadSelection()).getSubject());
		// msgNum is written back after each step so a later resume starts at the next commit.
		this.msgNum++;
		writeFile(msgNumFile(stateDir), String.valueOf(this.msgNum));
	}

	/**
	 * Pick the patch numbered <param>step</param> and merges it with the current head.
	 *
	 * @param step the step to process
	 * @param out the place to write messages to
	 * @throws IOException if the commits or the state files couldn't be read/written
	 * @throws RebaseException if the commits couldn't be merged
	 */
	private void pickCommit(int step, Messenger out, ProgressMonitor monitor)
		throws IOException, RebaseException {
		monitor.setMessage("Rebasing commit " + step + " of " + end);
		monitor.setProgress(step, end);

		Repo repo = this.repo.getRepo();
		File stateDir = stateDir(repo);

		SelectionModel commit = SelectionParser.parse(this
			.readFirstLine(new File(stateDir, "cmt." + step)));
		// The current file lets a later resume, after a conflict, know which original commit is
		// being committed.
		writeFile(currentFile(stateDir), commit.getName());

		MergeRecursiveCommand merger = this.repo.getMerger();
		// Merge results: 0 means merged, 1 conflicts, 2 strategy failure; any other value is
		// reported as unknown.
		int result = merger.mergeRecursive(commit, repo.getHeadSelection(), out);
		if (result == 0) { // ok
			return;
		}

		if (result == 1) { // conflicts
			out.say("When you have resolved this problem, run \"git rebase --continue\".\n"
				+ "If you prefer to skip this patch, run \"git rebase --skip\" instead.\n"
				+ "To check out the original branch and stop rebasing, run \"git rebase --abort\".')");
			throw new RebaseException(
				"When you have resolved this problem, run \"git rebase --continue\".\n"
					+ "If you prefer to skip this patch, run \"git rebase --skip\" instead.\n"
					+ "To check out the original branch and stop rebasing, run \"git rebase --abort\".')");
		}
		if (result == 2) { // error
			out.say("Strategy: recursive failed, try another.");
			throw new RebaseException("Strategy: recursive failed, try another.");
		}

		throw new RebaseException("Unknown exit code " + result + " from merge command.");
	}

	private void finish(@NotNull Messenger out) throws IOException, RebaseException {
		this.updateRefs(out);
		File stateDir = stateDir(this.repo.getRepo());
		File rewrittenFile = rewrittenFile(stateDir);
		if (rewrittenFile.isFile()) {
			FileInputStream input = new FileInputStream(rewrittenFile);
			try {
				// Runs only if at least one rewritten pair was recorded.
				this.repo.getHookRunner().runHook("rebase", input, out);
			} finally {
				input.close();
			}
		}
		this.clearState();
		out.say("All done.");
	}

	private void clearState() throws IOException {
		File stateDir = stateDir(this.repo.getRepo());
		// Only direct children are deleted; loadState refuses any state with subdirectories, so
		// none should exist.
		for (File file : Checks.notNull(stateDir.listFiles())) {
			FileUtils.delete(file);
		}
		FileUtils.delete(stateDir);
	}

	private void saveState(@NotNull Revision onto, @NotNull List<CommitInfo> commits)
		throws IOException {
		File stateDir = stateDir(this.repo.getRepo());
		if (!stateDir.isDirectory()) {
			FileUtils.mkdirs(stateDir);
		}

		writeFile(headNameFile(stateDir), this.headName);
		writeFile(ontoFile(stateDir), this.onto.getName());
		// onto holds the resolved commit id and onto_name the name the caller gave.
		writeFile(ontoNameFile(stateDir), onto.name());
		writeFile(origHeadFile(stateDir), this.head.getName());

		msgNum = 1;
		// An empty commit list gives end 0, so the step loop does not run.
		end = commits.size();
		for (int i = 1; i <= end; i++) {
			CommitInfo commit = commits.get(i - 1);
			writeFile(new File(stateDir, "cmt." + i), commit.getId().getName());
		}
		writeFile(endFile(stateDir), String.valueOf(end));
		writeFile(msgNumFile(stateDir), String.valueOf(msgNum));

		// Written as an empty marker file with this exact name.
		writeFile(quieteFile(stateDir), "");
	}

	/**
	 * Updates the rebased branch to the new head and points <code>HEAD</code> back to it,
	 * if the rebase was started on a valid ref.
	 */
	private void updateRefs(@NotNull Messenger out) throws RebaseException {
		if (!RefState.isRefName(headName)) {
			return;
		}

		RefState headRef = RefState.fromName(headName);
		if (!headRef.isValid()) {
			return;
		}

		// update ref
		String message;
		// Only a full ref name containing "refs" is moved; short branch names get no reflog update
		// here.
		if (headName.contains("refs")) {
			message = "rebase finished: " + headName + " onto " + onto;
			this.repo.getRefUpdater().update(headRef, this.repo.getRepo().getHeadSelection(),
				message, out);
			this.repo.getRefUpdater().update(RefState.HEAD, headRef, message, out);
		}
	}

	private void loadState() throws IOException, RebaseException {
		File stateDir = stateDir(this.repo.getRepo());
		this.headName = readFirstLine(headNameFile(stateDir));
		this.onto = SelectionParser.parse(readFirstLine(ontoFile(stateDir)));

		// A missing or non-numeric counter is reported as an IOException, which canProceed turns
		// into handing off to the external commands.
		String msgnumLine = this.readFirstLine(msgNumFile(stateDir));
		try {
			msgNum = Integer.parseInt(msgnumLine);
		} catch (NumberFormatException e) {
			throw new IOException(e);
		}

		String endLine = this.readFirstLine(endFile(stateDir));
		try {
			end = Integer.parseInt(endLine);
		} catch (NumberFormatException e) {
			throw new IOException(e);
		}

		File origHeadFile = origHeadFile(stateDir);
		if (origHeadFile.isFile()) {
			this.head = SelectionParser.parse(this.readFirstLine(origHeadFile));
		} else {
			// old rebase?
			this.head = SelectionParser.parse(this.readFirstLine(new File(stateDir, "head")));
		}

		// bail out on features that can't be handled yet
		assertNotExists(new File(stateDir, "verbose"));
		assertNotExists(new File(stateDir, "strategy"));
		assertNotExists(new File(stateDir, "strategy_opts"));
		assertNotExists(new File(stateDir, "allow_rerere_autoupdate"));
		// git's own rebase keeps its steps in a todo list; it continues such a rebase itself
		assertNotExists(new File(stateDir, "git-rebase-todo"));

		// bail out on feature we currently don't know
		for (File file : Checks.notNull(stateDir.listFiles())) {
			if (file.isDirectory()) {
				assertNotExists(file);
			}
		}
	}

	/**
	 * Reads the first line of the given <code>file</code>.
	 *
	 * @param file to read
	 * @return file contents
	 * @throws IOException if the file can's be accessed
	 */
	private String readFirstLine(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			// Returns null for an empty file.
			return reader.readLine();
		} finally {
			reader.close();
		}
	}

	private static boolean hasHook(@NonNls String name, ScopedHandle handle) {
		File gitDir = handle.getRepo().getGitDir();
		File hook = new File(gitDir, "hooks/" + name);
		// A hook only counts if it is an executable regular file.
		return hook.isFile() && hook.canExecute();
	}

	private static void requireClean(ScopedHandle handle, String msg)
		throws RebaseException {
		DirtyCheck check = handle.getDirtyCheck();
		if (!check.check(true)) {
			throw new RebaseException(msg);
		}
	}

	/**
	 * Collects the commits to be rebased, stopping at <code>upstream</code>.
	 *
	 * @param branch the revision to rebase; <code>null</code> for <code>HEAD</code>
	 * @param upstream the commit at which collecting stops; can be <code>null</code>
	 * @param onto the new base revision
	 * @param repo to operate on
	 * @param cancelCheck checked for cancellation
	 * @return a list of commits in application order (1st apply 1st)
	 * @throws RebaseException in case of rebase failures
	 */
	private static List<CommitInfo> computeCommits(@Nullable Revision branch,
	                                               @Nullable SelectionModel upstream,
	                                               @NotNull Revision onto,
	                                               @NotNull ScopedHandle repo,
	                                               CancelCheck cancelCheck)
		throws RebaseException {
		Repo gitRepo = repo.getRepo();
		CommitCollector collector = new CommitCollector(gitRepo);
		if (branch != null) {
			collector.setBase(gitRepo.resolve(branch));
		} else {
			collector.setBase(gitRepo.getHeadSelection());
		}
		collector.setTip(gitRepo.resolve(onto));

		List<CommitInfo> tipOnly = new ArrayList<CommitInfo>();
		List<CommitInfo> commits = new ArrayList<CommitInfo>();
		List<CommitInfo> mergeBases = new ArrayList<CommitInfo>();
		collector.collect(tipOnly, commits, mergeBases, cancelCheck);

		List<CommitInfo> toApply = new ArrayList<CommitInfo>();
		for (CommitInfo info : commits) {
			if (upstream != null && Compare.equal(upstream.getCommitId(), info.getId())) {
				break;
			}
			toApply.add(info);
		}
		// The collector's list is reversed so the oldest commit is applied first.
		Collections.reverse(toApply);
		return toApply;
	}

	private static File stateDir(Repo repo) {
		return new File(repo.getGitDir(), "rebase-merge");
	}

	private static File origHeadFile(File stateDir) { return new File(stateDir, "orig-head"); }

	private static File ontoNameFile(File stateDir) {
		return new File(stateDir, "onto_name");
	}

	private static File ontoFile(File stateDir) {
		return new File(stateDir, "onto");
	}

	private static File headNameFile(File stateDir) {
		return new File(stateDir, "head-name");
	}

	private static File currentFile(File stateDir) {
		return new File(stateDir, "current");
	}

	private static File msgNumFile(File stateDir) {
		return new File(stateDir, "msgnum");
	}

	private static File endFile(File stateDir) {
		return new File(stateDir, "end");
	}

	private static File quieteFile(File stateDir) {
		return new File(stateDir, "quiete");
	}

	private static File rewrittenFile(File stateDir) {
		return new File(stateDir, "rewritten");
	}

	private static void writeFile(File file, String content) throws IOException {
		FileWriter writer = new FileWriter(file);
		try {
			// Each write replaces the file and ends with a newline; readFirstLine strips it on
			// reading.
			writer.write(content + "\n");
		} finally {
			writer.close();
		}
	}

	private static void assertNotExists(File file) throws RebaseException {
		if (file.exists()) {
			throw new RebaseException("Can't process advanced rebase, specified by " + file.getAbsolutePath());
		}
	}
}
