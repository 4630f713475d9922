/*
 * Reads a repository's refs into one RepositoryRefs snapshot; load chooses the Git or the Hg path.
 * loadGit walks the ref database twice: first it resolves each ref to a commit, then it builds one
 * CommitEntry per ref with its symbolic target, tracking counts and tag data, and adds HEAD, the
 * stashes and the git-flow configuration. loadHg lists branches and tags through hg, then loads
 * all their changesets with a single log call in loadHgCommits, which parses records cut by the
 * FIELD and RECORD separators.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.BranchTrackingStatus;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the state of a repository: Git through JGit, Hg through the hg executable.
 */
final class RefLoader {
  private static final Log LOG = Logs.getLog("norterex.refs");

  private RefLoader() {
  }

  /**
   * @throws RebaseException if the repository can't be read
   */
  @NotNull
  static RepositoryRefs load(@NotNull OpenRepository repository) {
    if (repository.isHg()) {
      return loadHg(repository.getRunner());
    }
    // The Git repository is opened only for this load and is closed by try-with-resources, even
    // when loadGit throws.
    try (GitRepository git = repository.openGit()) {
      return loadGit(git);
    }
  }

  @NotNull
  static RepositoryRefs loadGit(@NotNull GitRepository gitRepository) {
    final Repository repo = gitRepository.getRepository();
    // One RevWalk serves all parsing below and is closed on exit; IO and Git API failures become a
    // RebaseException.
    try (RevWalk walk = new RevWalk(repo)) {
      final List<ConfiguredRemote> configured = ConfiguredRemote.readAll(repo.getConfig());
      final List<RemoteEntry> remotes = new ArrayList<>();
      for (ConfiguredRemote remote : configured) {
        remotes.add(new RemoteEntry(remote, new LinkedHashSet()));
      }

      final Ref headRef = repo.exactRef(Constants.HEAD);
      RefState currentBranch = null;
      // currentBranch stays null for a detached HEAD, because only a symbolic HEAD names a branch.
      if (headRef != null && headRef.isSymbolic()) {
        currentBranch = RefState.of(headRef.getTarget().getName());
      }

      // First pass: every ref that points (maybe through a tag) to a commit.
      final Map<String, RefLink> links = new LinkedHashMap<>();
      final Map<String, RevTag> tags = new HashMap<>();
      final List<Ref> refs = repo.getRefDatabase().getRefs();
      for (Ref ref : refs) {
        final String name = ref.getName();
        // HEAD and the stash are handled separately below; refs without an object id cannot be
        // resolved and are skipped.
        if (name.equals(Constants.HEAD) || name.equals(Constants.R_STASH) || ref.getObjectId() == null) {
          continue;
        }
        final RevObject object = walk.parseAny(ref.getObjectId());
        // peel follows annotated tags to the object they point at. A tag of a tree or blob is
        // dropped, so links holds only refs that reach a commit.
        final RevObject peeled = walk.peel(object);
        if (!(peeled instanceof RevCommit)) {
          continue;
        }
        if (object instanceof RevTag) {
          // Only annotated tags are kept, keyed by ref name, so the second pass can read their
          // message and tagger.
          tags.put(name, (RevTag) object);
        }
        final RevCommit commit = (RevCommit) peeled;
        walk.parseBody(commit);
        final RefState state = RefState.of(name, remoteOf(name, configured));
        // A symbolic ref's target gets its own state, with its remote resolved the same way; any
        // other ref is its own target.
        final RefState target = ref.isSymbolic() ? RefState.of(ref.getTarget().getName(), remoteOf(ref.getTarget().getName(), configured)) : state;
        links.put(name, new RefLink(state, target, CommitInfo.of(commit)));
      }

      final List<CommitEntry> entries = new ArrayList<>();
      CommitEntry head = null;
      // HEAD's entry goes first and is never marked current; its link targets the current branch,
      // or RefState.NONE when detached. An unborn HEAD gets no entry, and head stays null.
      if (headRef != null && headRef.getObjectId() != null) {
        final RevCommit commit = walk.parseCommit(headRef.getObjectId());
        final RefLink headLink = new RefLink(RefState.of(Constants.HEAD),
            currentBranch != null ? currentBranch : RefState.NONE, CommitInfo.of(commit));
        final RefLink targetLink = currentBranch != null ? links.get(currentBranch.getFullName()) : null;
        head = new CommitEntry(headLink, targetLink, false, null, null, null, null, null, null);
        entries.add(head);
      }

      // The second pass keeps the ref database's order and skips every ref the first pass dropped.
      for (Ref ref : refs) {
        final RefLink link = links.get(ref.getName());
        if (link == null) {
          continue;
        }
        final RefState state = link.getState();
        RefLink targetLink = null;
        if (ref.isSymbolic()) {
          targetLink = links.get(ref.getTarget().getName());
        }
        RefLink tracked = null;
        Integer ahead = null;
        Integer behind = null;
        if (state.isLocal()) {
          final BranchTrackingStatus status = BranchTrackingStatus.of(repo, state.getName());
          // Tracking data is set only when the upstream is itself a loaded ref; otherwise tracked,
          // ahead and behind all stay null.
          if (status != null) {
            tracked = links.get(status.getRemoteTrackingBranch());
            if (tracked != null) {
              ahead = status.getAheadCount();
              behind = status.getBehindCount();
            }
          }
        }
        String tagMessage = null;
        org.eclipse.jgit.lib.PersonIdent tagger = null;
        final RevTag tag = tags.get(ref.getName());
        if (tag != null) {
          // The tag body is parsed only here, and only for annotated tags of a commit.
          walk.parseBody(tag);
          tagMessage = tag.getFullMessage();
          tagger = tag.getTaggerIdent();
        }
        // Only refs that belong to a configured remote and are not flagged get a label, and its
        // text is the remote's name.
        final RefAnnotation annotation = state.getKey() != null && !state.isFlagged()
            ? new RefAnnotation(new RefLabel(state.getKey().getName())) : null;
        // currentBranch is null when HEAD is detached, so no ref is marked current then.
        entries.add(new CommitEntry(link, targetLink, state.equals(currentBranch), tracked, ahead, behind,
            tagMessage, tagger, annotation));
      }

      final List<StashRef> stashes = new ArrayList<>();
      // The stash list is read only when refs/stash exists. Indexes count from 0 in the order JGit
      // returns the stash commits.
      if (repo.exactRef(Constants.R_STASH) != null) {
        final Collection<RevCommit> stashCommits = Git.wrap(repo).stashList().call();
        int index = 0;
        for (RevCommit stash : stashCommits) {
          stashes.add(new StashRef(index++, stash.getShortMessage(), CommitInfo.of(stash)));
        }
      }

      GitFlowConfig gitFlowConfig = null;
      try {
        // A git-flow configuration that can't be read does not fail the load: the error is logged
        // and the config stays null.
        gitFlowConfig = GitFlowConfig.load(gitRepository);
      }
      catch (RuntimeException e) {
        LOG.warn("Could not read the git-flow configuration: " + e.getMessage());
      }
      // The slots used by the Hg path, its refs list and current branch name, stay empty and null
      // here.
      return new RepositoryRefs(entries, remotes, stashes, gitFlowConfig, head, currentBranch, new ArrayList<>(), null);
    }
    catch (IOException | GitAPIException e) {
      throw new RebaseException("Could not read the refs of " + gitRepository + ": " + e.getMessage(), e);
    }
  }

  /**
   * The configured remote a refs/remotes/ name belongs to (the longest matching name), else null.
   */
  @Nullable
  private static RefKey remoteOf(String name, List<ConfiguredRemote> remotes) {
    // Only remote-tracking names can belong to a remote.
    if (!name.startsWith(Constants.R_REMOTES)) {
      return null;
    }
    final String rest = name.substring(Constants.R_REMOTES.length());
    String best = null;
    for (ConfiguredRemote remote : remotes) {
      final String remoteName = remote.getRemoteName();
      // The longest match wins when remote names nest. With remotes "origin" and "origin/mirror",
      // refs/remotes/origin/mirror/main gives rest "origin/mirror/main"; both names match, and
      // "origin/mirror" is chosen. The trailing "/" keeps "orig" from matching "origin/...".
      if (rest.startsWith(remoteName + "/") && (best == null || remoteName.length() > best.length())) {
        best = remoteName;
      }
    }
    return best == null ? null : new RefKey(best);
  }

  /**
   * The ASCII unit and record separators, the same characters that the hg log template writes as
   * \x1f and \x1e.
   */
  private static final String FIELD = "\u001f";
  private static final String RECORD = "\u001e";

  /**
   * Named branches (also closed ones) with their heads, then tags (without "tip"), through hg.
   */
  @NotNull
  static RepositoryRefs loadHg(@NotNull Runner runner) {
    // The working directory's branch name, or null when hg prints nothing.
    final String current = first(runner.runChecked("branch").getOutput());
    final List<String[]> branches = new ArrayList<>();
    // The escaped "\\t" and "\\n" reach hg as template escapes. Lines that don't split into
    // exactly three tab-separated parts are skipped.
    for (String line : runner.runChecked("branches", "--closed", "-T", "{branch}\\t{node}\\t{closed}\\n").getOutput()) {
      final String[] parts = line.split("\t");
      if (parts.length == 3) {
        branches.add(parts);
      }
    }
    final List<String[]> tags = new ArrayList<>();
    for (String line : runner.runChecked("tags", "-T", "{tag}\\t{node}\\n").getOutput()) {
      final String[] parts = line.split("\t");
      // The "tip" tag and malformed lines are skipped.
      if (parts.length == 2 && !parts[0].equals("tip")) {
        tags.add(parts);
      }
    }

    // An ordered set, so a changeset shared by several refs is requested only once.
    final Set<String> nodes = new LinkedHashSet<>();
    for (String[] branch : branches) {
      nodes.add(branch[1]);
    }
    for (String[] tag : tags) {
      nodes.add(tag[1]);
    }
    final Map<String, CommitInfo> commits = loadHgCommits(runner, nodes);

    final List<RefInfo> refs = new ArrayList<>();
    for (String[] branch : branches) {
      final CommitInfo commit = commits.get(branch[1]);
      if (commit != null) {
        // A ref whose changeset hg log did not return is dropped. Only "true", in any case, marks
        // a branch as closed.
        refs.add(new LocalBranch(branch[0], branch[0].equals(current), Boolean.parseBoolean(branch[2].toLowerCase()), commit));
      }
    }
    for (String[] tag : tags) {
      final CommitInfo commit = commits.get(tag[1]);
      if (commit != null) {
        refs.add(new TagRef(tag[0], commit));
      }
    }
    return new RepositoryRefs(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null, null, null, refs, current);
  }

  @NotNull
  private static Map<String, CommitInfo> loadHgCommits(@NotNull Runner runner, @NotNull Set<String> nodes) {
    final Map<String, CommitInfo> commits = new HashMap<>();
    // With no nodes, hg log is not run and the map stays empty.
    if (nodes.isEmpty()) {
      return commits;
    }
    final List<String> args = new ArrayList<>();
    args.add("log");
    // Each node becomes its own -r argument, so one hg log call covers them all.
    for (String node : nodes) {
      args.add("-r");
      args.add(node);
    }
    args.add("-T");
    args.add("{node}\\x1f{author|person}\\x1f{author|email}\\x1f{date|hgdate}\\x1f{p1node}\\x1f{p2node}\\x1f{desc}\\x1e");
    final Runner.Result result = runner.run(args);
    // A failed run becomes a RebaseException that carries hg's message.
    if (!result.isSuccess()) {
      throw new RebaseException("hg log failed: " + result.getMessage());
    }
    // The lines are rejoined with "\n", so a description that spans lines stays whole. Splitting
    // on RECORD then leaves a newline before each later node, which trim removes, and a trailing
    // piece with fewer than seven fields, which is skipped.
    final String text = String.join("\n", result.getOutput());
    for (String record : text.split(RECORD)) {
      // Limit -1 keeps trailing empty fields, so an empty description still yields seven fields.
      final String[] fields = record.split(FIELD, -1);
      if (fields.length < 7) {
        continue;
      }
      final String node = fields[0].trim();
      // hgdate gives "seconds offset" and only the seconds are used: "123 -3600" becomes 123000
      // ms, and the offset is ignored.
      final Date date = new Date(Long.parseLong(fields[3].trim().split(" ")[0]) * 1000L);
      final List<CommitId> parents = new ArrayList<>();
      for (String parent : new String[]{fields[4], fields[5]}) {
        // An empty or all-zero node means no parent, so a root changeset gets an empty list and a
        // non-merge changeset gets one parent.
        if (!parent.isEmpty() && !parent.matches("0+")) {
          parents.add(new CommitId(parent));
        }
      }
      // The author's name, email and date fill both the author and the committer fields.
      commits.put(node, new CommitInfo(new CommitId(node), fields[6], fields[1], fields[2], date, fields[1], fields[2], date, parents));
    }
    return commits;
  }

  @Nullable
  private static String first(List<String> lines) {
    // Only the first line is used, trimmed; empty output gives null.
    return lines.isEmpty() ? null : lines.get(0).trim();
  }
}
