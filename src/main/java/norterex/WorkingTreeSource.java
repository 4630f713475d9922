package norterex;

import java.io.IOException;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheIterator;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.WorkingTreeIterator;
import org.jetbrains.annotations.NotNull;

/**
 * The three sides a status scan compares: the HEAD commit's tree, the index and the files of the
 * working tree, read from one repository.
 */
public final class WorkingTreeSource {
  private final GitRepository repository;
  private final ScanConfiguration configuration;
  private final IgnoreMatcher ignoreMatcher;
  private final boolean includeUntracked;

  /**
   * @param includeUntracked whether files and directories that neither HEAD nor the index know
   *                         (untracked, ignored, nested repositories) are reported
   */
  public WorkingTreeSource(@NotNull GitRepository repository, @NotNull ScanConfiguration configuration, @NotNull IgnoreMatcher ignoreMatcher, boolean includeUntracked) {
    // The working-tree iterator needs a work tree, which a bare repository lacks, so this fails at
    // construction rather than during a scan.
    if (repository.getRepository().isBare()) {
      throw new GitRuntimeException(repository + " is a bare repository and has no working tree");
    }
    this.repository = repository;
    this.configuration = configuration;
    this.ignoreMatcher = ignoreMatcher;
    this.includeUntracked = includeUntracked;
  }

  @NotNull
  public GitRepository getRepository() {
    return repository;
  }

  @NotNull
  public ScanConfiguration getConfiguration() {
    return configuration;
  }

  @NotNull
  public IgnoreMatcher getIgnoreMatcher() {
    return ignoreMatcher;
  }

  public boolean isIncludeUntracked() {
    return includeUntracked;
  }

  /**
   * The tree of the HEAD commit; empty on an unborn branch.
   */
  @NotNull
  AbstractTreeIterator createHeadIterator(@NotNull ObjectReader reader) throws IOException {
    // "HEAD^{tree}" peels HEAD to its commit's tree. It resolves to null when HEAD names a branch
    // with no commit yet.
    final ObjectId headTree = repository.getRepository().resolve("HEAD^{tree}");
    if (headTree == null) {
      // Against an empty HEAD side, every index entry appears as added.
      return new EmptyTreeIterator();
    }
    final CanonicalTreeParser parser = new CanonicalTreeParser();
    // The parser reads through the caller's reader, so that reader must stay open for as long as
    // the iterator is walked.
    parser.reset(reader, headTree);
    return parser;
  }

  /**
   * The index as it is on disk now (read without locking it).
   */
  @NotNull
  DirCacheIterator createIndexIterator() throws IOException {
    final Repository repo = repository.getRepository();
    // The index is read afresh on each call. A git command running at the same time may rewrite
    // the file, so this is a snapshot of one moment.
    return new DirCacheIterator(DirCache.read(repo.getIndexFile(), repo.getFS()));
  }

  /**
   * The working tree; directories holding a .git of their own come as gitlinks and are not
   * entered, symbolic links are not followed.
   */
  @NotNull
  WorkingTreeIterator createWorkingTreeIterator() {
    // A new iterator is made on each call, because a tree iterator is walked only once.
    return new FileTreeIterator(repository.getRepository());
  }
}
