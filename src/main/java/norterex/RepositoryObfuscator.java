package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.TagBuilder;
import org.eclipse.jgit.lib.TreeFormatter;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.jetbrains.annotations.NotNull;

/**
 * Writes a copy of a repository whose history has the same shape (every commit with its parents,
 * dates and tree structure, all branches and tags) but no readable content: file and directory
 * names, file contents, commit and tag messages, people and ref names are replaced by values derived
 * from a keyed hash. A key drawn at random for each run keeps equal inputs equal within the copy
 * (identical lines stay identical, so diffs keep their shape) without making them guessable.
 * The copy is a new bare repository; it is meant for reproducing problems with a user's history.
 */
public final class RepositoryObfuscator {
  private final Repository source;
  private final Repository target;
  /**
   * Sixteen random bytes per instance go first into every digest, so an input maps the same way
   * throughout one run but differently in the next.
   */
  private final byte[] key = new byte[16];
  /**
   * Old id to new id for commits, trees, blobs and tags alike. It lets a shared tree or blob be
   * written once and lets each child find its parents' new ids.
   */
  private final Map<ObjectId, ObjectId> mapped = new HashMap<>();
  /**
   * Old name to new name, shared by tree entries, link targets, ref parts and tag names, so an
   * annotated tag's name still matches the last part of its ref.
   */
  private final Map<String, String> names = new HashMap<>();

  private RepositoryObfuscator(@NotNull Repository source, @NotNull Repository target) {
    this.source = source;
    this.target = target;
    new SecureRandom().nextBytes(key);
  }

  /**
   * Reads the repository at currentDir (a working tree root or a Git directory) and writes the
   * obfuscated copy as a new bare repository at targetDir, which must not exist or be empty.
   *
   * @throws GitRuntimeException when reading or writing fails
   */
  public static void obfuscate(@NotNull File currentDir, @NotNull File targetDir) {
    final String[] existing = targetDir.list();
    // list() is null when targetDir is not a readable directory. An existing file or non-empty
    // directory is refused; a missing path or an empty directory is accepted.
    if (targetDir.exists() && (existing == null || existing.length > 0)) {
      throw new GitRuntimeException(targetDir + " already exists and is not an empty directory");
    }
    try (GitRepository source = new RepositoryOpener(GitSettings.DEFAULT_GIT_EXECUTABLE).open(currentDir);
         Repository target = new FileRepositoryBuilder().setGitDir(targetDir).setBare().build()) {
      // Makes the target a bare repository.
      target.create(true);
      final int commits = new RepositoryObfuscator(source.getRepository(), target).copy();
      System.out.println("Wrote " + commits + " obfuscated commits to " + targetDir.getAbsolutePath());
    }
    catch (IOException e) {
      // This includes a name collision and a failed ref update from checkUpdate; both directories
      // are named in the message.
      throw new GitRuntimeException("obfuscating " + currentDir + " into " + targetDir + " failed: " + e.getMessage(), e);
    }
  }

  private int copy() throws IOException {
    final List<Ref> refs = new ArrayList<>();
    for (Ref ref : source.getRefDatabase().getRefs()) {
      // Symbolic refs and refs without an id are skipped; HEAD is written separately by copyHead.
      if (!ref.isSymbolic() && ref.getObjectId() != null && !ref.getName().equals(Constants.HEAD)) {
        refs.add(ref);
      }
    }
    int commitCount = 0;
    try (ObjectReader reader = source.newObjectReader();
         RevWalk walk = new RevWalk(reader);
         ObjectInserter inserter = target.newObjectInserter()) {
      for (Ref ref : refs) {
        // Annotated tags are peeled; only commits start the walk, and refs to trees or blobs are
        // copied later.
        final RevObject peeled = walk.peel(walk.parseAny(ref.getObjectId()));
        if (peeled instanceof RevCommit) {
          walk.markStart((RevCommit) peeled);
        }
      }
      // parents before children, so every parent is already mapped
      walk.sort(RevSort.TOPO, true);
      walk.sort(RevSort.REVERSE, true);
      for (RevCommit commit = walk.next(); commit != null; commit = walk.next()) {
        final CommitBuilder builder = new CommitBuilder();
        builder.setTreeId(copyTree(commit.getTree(), reader, inserter));
        final ObjectId[] parents = new ObjectId[commit.getParentCount()];
        for (int i = 0; i < parents.length; i++) {
          parents[i] = mapped.get(commit.getParent(i));
        }
        builder.setParentIds(parents);
        builder.setAuthor(person(commit.getAuthorIdent()));
        builder.setCommitter(person(commit.getCommitterIdent()));
        builder.setMessage(message(commit.getFullMessage()));
        // Keyed by a plain ObjectId copy rather than the walk's RevCommit.
        mapped.put(commit.copy(), inserter.insert(builder));
        commitCount++;
      }

      // All ref targets are copied before any ref is written, so a failing object aborts before
      // the target holds refs.
      final Map<String, ObjectId> newRefs = new HashMap<>();
      for (Ref ref : refs) {
        final ObjectId id = copyRefTarget(walk.parseAny(ref.getObjectId()), walk, reader, inserter);
        if (id != null) {
          newRefs.put(refName(ref.getName()), id);
        }
      }
      // Flushed before the ref updates, so every ref points at an object already stored.
      inserter.flush();
      for (Map.Entry<String, ObjectId> entry : newRefs.entrySet()) {
        final RefUpdate update = target.updateRef(entry.getKey());
        update.setNewObjectId(entry.getValue());
        // Forced, with checkUpdate accepting only results that created or moved the ref.
        update.setForceUpdate(true);
        checkUpdate(update.update(), entry.getKey());
      }
    }
    copyHead();
    return commitCount;
  }

  private ObjectId copyRefTarget(RevObject object, RevWalk walk, ObjectReader reader, ObjectInserter inserter) throws IOException {
    // Commits are mapped by now; a tag reached through two refs is written once.
    final ObjectId known = mapped.get(object);
    if (known != null) {
      return known;
    }
    if (object instanceof RevTag) {
      final RevTag tag = (RevTag) object;
      walk.parseBody(tag);
      // Tags of tags are followed recursively. A tag whose target is skipped returns null, and its
      // ref is dropped.
      final ObjectId targetId = copyRefTarget(walk.parseAny(tag.getObject()), walk, reader, inserter);
      if (targetId == null) {
        return null;
      }
      final TagBuilder builder = new TagBuilder();
      // The new tag keeps the type of the object it points to.
      builder.setObjectId(targetId, tag.getObject().getType());
      builder.setTag(name(tag.getTagName()));
      // A tag without a tagger stays without one.
      if (tag.getTaggerIdent() != null) {
        builder.setTagger(person(tag.getTaggerIdent()));
      }
      builder.setMessage(message(tag.getFullMessage()));
      final ObjectId id = inserter.insert(builder);
      mapped.put(tag.copy(), id);
      return id;
    }
    switch (object.getType()) {
      case Constants.OBJ_TREE:
        return copyTree(object, reader, inserter);
      case Constants.OBJ_BLOB:
        return copyBlob(object, reader, inserter);
      default:
        // a commit not reached by the walk cannot happen; anything else is skipped
        return null;
    }
  }

  private ObjectId copyTree(ObjectId treeId, ObjectReader reader, ObjectInserter inserter) throws IOException {
    final ObjectId known = mapped.get(treeId);
    if (known != null) {
      return known;
    }
    final List<TreeItem> items = new ArrayList<>();
    final CanonicalTreeParser parser = new CanonicalTreeParser(null, reader, treeId);
    for (; !parser.eof(); parser.next()) {
      final FileMode mode = parser.getEntryFileMode();
      final ObjectId id = parser.getEntryObjectId();
      final ObjectId newId;
      if (FileMode.TREE.equals(mode)) {
        newId = copyTree(id, reader, inserter);
      }
      else if (FileMode.GITLINK.equals(mode)) {
        // the submodule's commit lies in another repository; keep only an id derived from it
        newId = ObjectId.fromRaw(digest(id.name().getBytes(StandardCharsets.US_ASCII)));
      }
      else if (FileMode.SYMLINK.equals(mode)) {
        newId = copySymlink(id, reader, inserter);
      }
      else {
        newId = copyBlob(id, reader, inserter);
      }
      // The mode is kept, so files, executables, links, submodules and directories keep their
      // kind.
      items.add(new TreeItem(name(parser.getEntryPathString()), mode, newId));
    }
    // the renamed entries must be stored in Git's tree order again
    Collections.sort(items);
    final TreeFormatter formatter = new TreeFormatter();
    String previous = null;
    for (TreeItem item : items) {
      // Two entries with the same new name would make an invalid tree, so the copy stops instead.
      if (item.name.equals(previous)) {
        throw new IOException("obfuscated names collide in tree " + treeId.name());
      }
      previous = item.name;
      formatter.append(item.name, item.mode, item.id);
    }
    final ObjectId id = inserter.insert(formatter);
    // Cached by the source tree id, so a subtree shared by many commits is built once.
    mapped.put(treeId.copy(), id);
    return id;
  }

  /**
   * A link target is renamed segment by segment like the tree entries, so links inside the
   * repository still point to the same (renamed) file.
   */
  private ObjectId copySymlink(ObjectId blobId, ObjectReader reader, ObjectInserter inserter) throws IOException {
    final String link = new String(reader.open(blobId, Constants.OBJ_BLOB).getCachedBytes(), StandardCharsets.UTF_8);
    final StringBuilder target = new StringBuilder();
    // A limit of -1 keeps empty segments, so "a/b/" keeps its trailing slash and an absolute "/a"
    // keeps its leading one.
    final String[] segments = link.split("/", -1);
    for (int i = 0; i < segments.length; i++) {
      final String segment = segments[i];
      if (i > 0) {
        target.append('/');
      }
      // Empty, "." and ".." segments stay, so relative links keep their depth, e.g. "../lib/x"
      // becomes "../<new lib>/<new x>".
      target.append(segment.isEmpty() || segment.equals(".") || segment.equals("..") ? segment : name(segment));
    }
    return inserter.insert(Constants.OBJ_BLOB, target.toString().getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Text keeps its line structure: every line becomes a hash of itself, empty lines stay empty.
   * Binary and large content becomes one line naming its size.
   */
  private ObjectId copyBlob(ObjectId blobId, ObjectReader reader, ObjectInserter inserter) throws IOException {
    final ObjectId known = mapped.get(blobId);
    if (known != null) {
      return known;
    }
    final ObjectLoader loader = reader.open(blobId, Constants.OBJ_BLOB);
    final StringBuilder text = new StringBuilder();
    // Large objects are streamed through the digest rather than loaded, and become one line with
    // their size and keyed hash.
    if (loader.isLarge()) {
      final MessageDigest digest = newDigest();
      try (InputStream in = loader.openStream()) {
        final byte[] buffer = new byte[65536];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
          digest.update(buffer, 0, n);
        }
      }
      text.append("large file, ").append(loader.getSize()).append(" bytes, ").append(ObjectId.fromRaw(digest.digest()).name()).append('\n');
    }
    else {
      final byte[] bytes = loader.getCachedBytes();
      if (isBinary(bytes)) {
        // Binary content becomes its size and a 20-character keyed hash.
        text.append("binary file, ").append(bytes.length).append(" bytes, ").append(hash(bytes, 20)).append('\n');
      }
      else {
        int lineStart = 0;
        // i runs one past the end so a last line without a newline is still written. E.g.
        // "ab\n\ncd" gives hash, newline, newline, hash; "ab\n" keeps its newline without adding
        // an empty line.
        for (int i = 0; i <= bytes.length; i++) {
          if (i == bytes.length || bytes[i] == '\n') {
            if (i > lineStart) {
              final byte[] line = java.util.Arrays.copyOfRange(bytes, lineStart, i);
              text.append(hash(line, Math.min(12, Math.max(4, line.length))));
            }
            if (i < bytes.length) {
              text.append('\n');
            }
            lineStart = i + 1;
          }
        }
      }
    }
    final ObjectId id = inserter.insert(Constants.OBJ_BLOB, text.toString().getBytes(StandardCharsets.UTF_8));
    mapped.put(blobId.copy(), id);
    return id;
  }

  private static boolean isBinary(byte[] bytes) {
    // Only the first 8000 bytes are searched for a zero byte.
    final int checked = Math.min(bytes.length, 8000);
    for (int i = 0; i < checked; i++) {
      if (bytes[i] == 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Dates and time zones stay, names and addresses are replaced.
   */
  private PersonIdent person(PersonIdent person) {
    // Name and email together give the id, so one person keeps one id in every commit; the time
    // and zone pass unchanged.
    final String id = hash(person.getName() + "\n" + person.getEmailAddress(), 8);
    return new PersonIdent("user-" + id, id + "@example.invalid", person.getWhenAsInstant(), person.getZoneId());
  }

  private String message(String message) {
    // Empty stays empty; any other message becomes one line, so the number of its lines is not
    // kept.
    return message.isEmpty() ? "" : "message " + hash(message, 12) + "\n";
  }

  /**
   * Names are derived per name, so a file keeps one new name across all commits.
   */
  private String name(String name) {
    // E.g. "src" becomes "n" plus 10 hex characters, 11 in all.
    return names.computeIfAbsent(name, n -> "n" + hash(n, 10));
  }

  /**
   * refs/heads/..., refs/tags/... keep their prefix; master, main and HEAD keep their name so the
   * copy checks out like the original.
   */
  private String refName(String refName) {
    final String[] parts = refName.split("/");
    final StringBuilder result = new StringBuilder();
    for (int i = 0; i < parts.length; i++) {
      // E.g. refs/heads/feature/x becomes refs/heads/<new feature>/<new x>; in
      // refs/remotes/origin/main, "origin" stays as the third part under remotes, and "main" stays
      // too.
      final boolean keep = i < 2 || (i == 2 && parts[1].equals("remotes")) || parts[i].equals("master") || parts[i].equals("main") || parts[i].equals("HEAD");
      if (i > 0) {
        result.append('/');
      }
      result.append(keep ? parts[i] : name(parts[i]));
    }
    return result.toString();
  }

  private void copyHead() throws IOException {
    final Ref head = source.exactRef(Constants.HEAD);
    if (head == null) {
      return;
    }
    // Detach only for a HEAD pointing straight at a commit, so that update does not follow a
    // symbolic ref.
    final RefUpdate update = target.updateRef(Constants.HEAD, !head.isSymbolic());
    if (head.isSymbolic()) {
      // Links to the renamed target, e.g. refs/heads/main stays as it is and refs/heads/dev
      // becomes refs/heads/<new dev>.
      checkUpdate(update.link(refName(head.getTarget().getName())), Constants.HEAD);
    }
    else if (head.getObjectId() != null && mapped.containsKey(head.getObjectId())) {
      update.setNewObjectId(mapped.get(head.getObjectId()));
      update.setForceUpdate(true);
      checkUpdate(update.update(), Constants.HEAD);
    }
  }

  private static void checkUpdate(RefUpdate.Result result, String refName) throws IOException {
    // Any other result, such as a rejected or lock-failed update, throws and ends the copy.
    switch (result) {
      case NEW:
      case FORCED:
      case NO_CHANGE:
      case FAST_FORWARD:
        return;
      default:
        throw new IOException("cannot write " + refName + ": " + result);
    }
  }

  private String hash(String text, int length) {
    return hash(text.getBytes(StandardCharsets.UTF_8), length);
  }

  private String hash(byte[] bytes, int length) {
    // SHA-1 gives 40 hex characters, so length must be at most 40; the text is taken from the
    // front.
    return ObjectId.fromRaw(digest(bytes)).name().substring(0, length);
  }

  private byte[] digest(byte[] bytes) {
    final MessageDigest digest = newDigest();
    digest.update(bytes);
    return digest.digest();
  }

  private MessageDigest newDigest() {
    try {
      final MessageDigest digest = MessageDigest.getInstance("SHA-1");
      // The key goes first into every digest, large streams included.
      digest.update(key);
      return digest;
    }
    catch (NoSuchAlgorithmException e) {
      // Every Java platform must provide SHA-1, so this is not expected.
      throw new IllegalStateException(e);
    }
  }

  /**
   * A tree entry, ordered as Git orders them: directories compare as if their name ended in '/'.
   */
  private static final class TreeItem implements Comparable<TreeItem> {
    final String name;
    final FileMode mode;
    final ObjectId id;

    TreeItem(String name, FileMode mode, ObjectId id) {
      this.name = name;
      this.mode = mode;
      this.id = id;
    }

    private String sortKey() {
      // All new names are ASCII ('n' plus hex), so String order agrees with Git's byte order.
      return FileMode.TREE.equals(mode) ? name + "/" : name;
    }

    @Override
    public int compareTo(TreeItem o) {
      return sortKey().compareTo(o.sortKey());
    }
  }
}
