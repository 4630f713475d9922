/*
 * Runs hg status, a log of the parents, resolve --list and a log of the heads through the
 * session's runner, and hands the given ChangesetSelection one Changeset with its file states and
 * merge info. load is static and keeps no state between calls.
 */
package norterex;

import java.io.File;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the working copy of a Mercurial repository as a changeset to commit, with its status and
 * parents, and keeps the window's commit settings.
 */
public final class ChangesetSource {
  private static final String NULL_NODE = "0000000000000000000000000000000000000000";

  private final CommitSettings settings = new CommitSettings();

  /**
   * The settings the commit dialog starts with and remembers.
   */
  @NotNull
  public CommitSettings getCommitSettings(@NotNull Changeset changeset) {
    // The changeset argument is not used: each call returns the same settings object.
    return settings;
  }

  /**
   * Reads the working copy into the selection's changeset, state and info (off the GUI thread).
   */
  static void load(@NotNull ScopedHandle session, @NotNull ChangesetSelection selection) {
    final LocalRepository repository = session.getRepository();
    final Runner runner = session.getRunner();
    final Map<RefConstants, StatusKinds> files = new LinkedHashMap<>();
    for (String line : runner.runChecked("status", "--config", "ui.relative-paths=false", "-mardui").getOutput()) {
      // Lines of two characters or fewer, and codes that StatusKinds.forCode maps to null, are
      // skipped; "M src/a.txt" stores src/a.txt under the kind for 'M'.
      final StatusKinds kind = line.length() > 2 ? StatusKinds.forCode(line.charAt(0)) : null;
      if (kind != null) {
        files.put(RefConstants.of(line.substring(2)), kind);
      }
    }
    final List<String> parents = runner.runChecked("log", "-r", "parents()", "-T", "{node}\\n").getOutput();
    // With no parents the first revision is built from NULL_NODE; a second parent is read only
    // when the log prints two nodes.
    final RevisionId first = RevisionId.of(repository, parents.isEmpty() ? NULL_NODE : parents.get(0));
    final RevisionId second = parents.size() > 1 ? RevisionId.of(repository, parents.get(1)) : null;

    final Set<MergeKinds> mergeStates = EnumSet.noneOf(MergeKinds.class);
    for (String line : runner.run("resolve", "--list").getOutput()) {
      // Every listed file counts: "U " lines as conflicts, all others as merged.
      mergeStates.add(line.startsWith("U ") ? MergeKinds.CONFLICT : MergeKinds.MERGED);
    }
    final File hgDir = new File(repository.getRoot(), ".hg");
    // A rebase state file wins over a graft state file, and both over a second parent, so a rebase
    // that leaves two parents still reports REBASE.
    final Operation operation = new File(hgDir, "rebasestate").exists() ? Operation.REBASE
                                : new File(hgDir, "graftstate").exists() ? Operation.CHERRY_PICK
                                : second != null ? Operation.MERGE : Operation.NONE;

    ParentInfo parent = null;
    if (!parents.isEmpty()) {
      // The first output line is the parent's second-parent node and the remaining lines its
      // description, joined again with newlines.
      final List<String> lines = runner.runChecked("log", "-r", first.getId(), "-T", "{p2node}\\n{desc}").getOutput();
      final String merge = lines.get(0);
      parent = new ParentInfo(String.join("\n", lines.subList(1, lines.size())), merge.equals(NULL_NODE) ? null : RevisionId.of(repository, merge));
    }
    final Set<RevisionId> heads = new LinkedHashSet<>();
    for (String node : runner.runChecked("log", "-r", "heads(all())", "-T", "{node}\\n").getOutput()) {
      heads.add(RevisionId.of(repository, node));
    }
    final Changeset changeset = new Changeset(repository, first, operation, mergeStates.contains(MergeKinds.CONFLICT), parent, heads);
    // Merge info is null when the working copy has no parents.
    selection.set(changeset, new ChangesetState(files), new ChangesetMergeInfo(parents.isEmpty() ? null : new MergeInfo(first, second), mergeStates));
  }
}
