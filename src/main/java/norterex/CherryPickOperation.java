/*
 * Cherry-picks a list of commits one at a time into a local repository as a repository task,
 * optionally committing each result. For every commit, execute appends that commit's message to
 * the stored CommitMessage with buildMessage, runs the pick, refreshes the working tree, lets
 * applyCommitTemplate set an author, and then reads the index. A conflict stops the loop;
 * otherwise the change is committed or stays staged. The stored message is shared across
 * iterations and is cleared after each automatic commit and each empty pick, so the messages of
 * uncommitted picks pile up for the user.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CherryPickOperation
extends RepositoryTask {
    /**
     * Text for an optional reference line that names the picked commit id. The second key's value
     * is the default for the first, and null disables the line.
     */
    private static final String shaPrefix = Strings.emptyToNull(GlobalSettings.getString("cherryPick.shaPrefix", GlobalSettings.getString("cherry-pick.sha-prefix", null)));
    private final List commits;
    private final Integer mainlineParent;
    private final boolean autoCommit;

    public CherryPickOperation(LocalRepository repository, List commits, Integer mainlineParent, boolean autoCommit) {
        super(repository);
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (commits == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.commits = commits;
        this.mainlineParent = mainlineParent;
        this.autoCommit = autoCommit;
    }

    @Override
    protected TaskResult execute(LocalRepository context, ScopedHandle handle, TaskParams params, TaskOptions options, ProgressMonitor progress, CancelCheck cancelCheck) throws RebaseException {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (handle == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (params == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (options == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (progress == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (cancelCheck == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
        logger.debug("Cherry-picking " + context + " (commitIds=" + this.commits + ";commit=" + this.autoCommit + ")");
        GitRepository repo = handle.getGitRepository();
        boolean indexClean = true;
        if (this.autoCommit) {
            boolean hasStaged = Filters.match(handle.getStatus(), Flags.STAGED).hasMatches();
            indexClean = !hasStaged;
        }
        CommitMessage message = CommitMessage.load(handle.getMessageStore());
        // Starting from empty text keeps leftover message text out of the first automatic commit.
        if (this.autoCommit && indexClean) {
            message.setText("");
        }
        // Each commit takes one progress step for the cherry-pick and, when committing automatically, one for the commit.
        int stepCount = this.commits.size();
        // Example: three commits with autoCommit on a clean index give six steps, advanced once
        // after each pick and once after each commit.
        if (this.autoCommit && indexClean) {
            stepCount *= 2;
        }
        int step = 0;
        try {
            CommandListener environment = params.getEnvironment();
            Iterator iterator = this.commits.iterator();
            while (iterator.hasNext()) {
                CommitRef commit = (CommitRef)iterator.next();
                CommitInfo commitInfo = repo.readCommit(commit);
                this.buildMessage(message, commit, commitInfo);
                WorkTreeRefresh snapshot = WorkTreeRefresh.snapshot(handle);
                try {
                    handle.getCherryPick().run(commit, this.mainlineParent, false, false, environment);
                    RepositoryRefresher.refresh(repo);
                }
                catch (CherryPickException ignored) {
                    // a failed cherry-pick shows up as conflicts in the index below
                }
                // Runs even after a failed pick, so the refreshed state includes conflicted files
                // before the index is checked.
                WorkTreeRefresh.refreshChanges(snapshot, null, true, true, params, options, ProgressSteps.step(progress, step, stepCount), cancelCheck);
                ++step;
                // Called after the pick so it sees what the pick staged; it may set the author
                // used by the commit below.
                CherryPickOperation.applyCommitTemplate(this.commits, handle, message);
                GitIndex index = Checks.notNull(repo.readIndex(true));
                if (!index.hasConflicts()) {
                    if (!this.autoCommit) {
                        // Without autoCommit, a non-empty pick keeps the message, so later picks
                        // append to it for one manual commit.
                        if (!this.isNothingStaged(handle, cancelCheck)) continue;
                        params.addInfo("There was nothing to cherry-pick.");
                        message.clear();
                        continue;
                    }
                    if (this.isNothingStaged(handle, cancelCheck)) {
                        params.addInfo("There is nothing to commit.");
                        message.clear();
                        continue;
                    }
                    // If something was staged before the run, no commit is made and messages keep
                    // accumulating; the warning after the loop covers this case.
                    if (!indexClean) continue;
                    CommitAuthor author = message.getAuthor();
                    String text = message.getText();
                    // The template is applied only when applyCommitTemplate set an author;
                    // otherwise the accumulated text is committed as it is.
                    String commitText = author != null ? CommitMessages.applyTemplate(author, text) : text;
                    // Keeps the picked commit's original author, by name and e-mail.
                    handle.getCommit().run(commitText, false, false, false, false, commitInfo.getAuthor() + " <" + commitInfo.getAuthorEmail() + ">", environment, ProgressSteps.step(progress, step, stepCount));
                    message.clear();
                    ++step;
                    continue;
                }
                // The first conflicted pick ends the loop and leaves the message and conflicts for
                // the user; the wording tells whether later commits were skipped.
                params.addWarning(iterator.hasNext() ? "Not all selected commits could be cherry-picked because of conflicts." : "Cherry-picking failed because of conflicts.");
                break;
            }
            if (this.autoCommit && !indexClean) {
                params.addWarning("Index was not clean before the cherry-pick; please review the commit message and commit manually.");
                return null;
            }
            return null;
        }
        finally {
            // Runs after success, conflict or exception, so listeners refresh the whole repository
            // after any attempt.
            options.notifyChanged(context, RefMode.RECURSIVE, false);
        }
    }

    /**
     * Appends the commit's message to the stored text, plus a "(<prefix> <id>)" line when a prefix
     * is set, adding a newline first when the stored text lacks one. Example: stored "A" and
     * message "B" give "A\nB". The result is written back only when there was no stored text or it
     * differs from the added part once whitespace is removed, so a message that already equals it
     * stays as it is.
     */
    private void buildMessage(CommitMessage message, CommitRef commit, CommitInfo commitInfo) throws RebaseException {
        StringBuilder stringBuilder = new StringBuilder();
        String existing = message.getText();
        if (existing != null) {
            stringBuilder.append(existing);
            String current = Checks.notNull(message.getText());
            if (!current.isEmpty() && !current.endsWith("\n")) {
                stringBuilder.append("\n");
            }
        }
        StringBuilder addedBuilder = new StringBuilder();
        addedBuilder.append(commitInfo.getMessage());
        if (shaPrefix != null) {
            addedBuilder.append("\n(");
            addedBuilder.append(shaPrefix);
            addedBuilder.append(" ");
            addedBuilder.append(commit.getId());
            addedBuilder.append(")\n");
        }
        String added = addedBuilder.toString();
        if (existing == null || !this.sameMessage(existing, added)) {
            stringBuilder.append(added);
            message.setText(stringBuilder.toString());
        }
    }

    // Compares both messages with all whitespace removed.
    private boolean sameMessage(String existing, String added) {
        if (existing == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (added == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        return Strings.isEqual(Strings.replaceChars(existing, "", "\r\n \t"), Strings.replaceChars(added, "", "\r\n \t"));
    }

    /**
     * True when no status entry matches a TaskFilter built from the cancel check; execute treats
     * that as an empty pick.
     */
    private boolean isNothingStaged(ScopedHandle handle, CancelCheck cancelCheck) {
        return !Filters.match(handle.getStatus(), new TaskFilter(cancelCheck)).hasMatches();
    }

    /**
     * Acts only when something is staged and an enabled message template exists. The template gets
     * the ids of all commits in the operation, not only the current one. Its author replaces the
     * message author only when it has a name. A TemplateException becomes a RebaseException and
     * ends execute.
     */
    private static void applyCommitTemplate(List commits, ScopedHandle handle, CommitMessage message) throws RebaseException {
        if (!Filters.match(handle.getStatus(), Flags.STAGED).hasMatches()) {
            return;
        }
        MessageTemplate template = handle.getMessageTemplate();
        if (template == null || !template.isEnabled()) {
            return;
        }
        ArrayList<CommitRefEntry> entries = new ArrayList<CommitRefEntry>();
        for (CommitRef commit : (List<CommitRef>) commits) {
            entries.add(new CommitRefEntry(commit.getId()));
        }
        try {
            CommitAuthor author = template.create(entries);
            if (author.getName() == null) {
                return;
            }
            message.setAuthor(author);
            return;
        }
        catch (TemplateException exception) {
            throw new RebaseException(exception);
        }
    }
}
