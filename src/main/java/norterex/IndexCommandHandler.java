/*
 * Adds three command-line options to a joptsimple parser and runs the first one present.
 * declareOptions must run before handleOptions, because it creates the option specs that
 * handleOptions looks up. The list-index option prints one line per Git index entry. The status
 * option scans the working tree, rescans each nested repository that ScanListener queues, and
 * prints changed files with timings. Both use the Git executable from the given settings.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;

public final class IndexCommandHandler {
    private static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Null until declareOptions runs.
     */
    private OptionSpec listIndexSpec;
    private OptionSpec statusSpec;
    private OptionSpec obfuscateSpec;

    public void declareOptions(OptionParser parser) {
        // The argument is optional: without one, the option value is null and resolveDirectory
        // falls back to the current directory.
        this.listIndexSpec = parser.accepts("list-index", "list the files of the Git index of the given directory").withOptionalArg().describedAs("repository-root");
        this.statusSpec = parser.accepts("status", "shows the Git status of the given directory").withOptionalArg().describedAs("repository-root");
        this.obfuscateSpec = parser.accepts("obfuscate", "store the given repository in an obfuscated form at a new location (for debugging only)").withRequiredArg().describedAs("target-repository");
    }

    /**
     * Options are checked in a fixed order: list-index, then status, then the third option, and
     * only the first one present runs. Returns true after handling one, and false when none is
     * present.
     */
    public boolean handleOptions(OptionSet options, SettingsProvider uiSettings, File cwd) {
        if (options.has(this.listIndexSpec)) {
            printIndex(resolveDirectory(this.listIndexSpec, options, cwd), uiSettings);
            return true;
        } else if (options.has(this.statusSpec)) {
            scanTree(resolveDirectory(this.statusSpec, options, cwd), uiSettings, System.out);
            return true;
        } else if (!options.has(this.obfuscateSpec)) {
            return false;
        } else {
            File repositoryFrom = resolveDirectory(this.obfuscateSpec, options, cwd);
            // The default is applied only after the option value is resolved, so a relative value
            // with a null cwd stays as given.
            if (cwd == null) {
                cwd = new File("").getAbsoluteFile();
            }
            // The resolved option value goes in as targetDir and the working directory as the
            // first argument.
            obfuscateRepository(cwd, repositoryFrom);
            return true;
        }
    }

    /**
     * A given value is resolved against currentDirectory. With no value, currentDirectory itself
     * is used; if that is null too, the process prints an error and exits with -1.
     */
    private File resolveDirectory(OptionSpec spec, OptionSet optionSet, File currentDirectory) {
        if (spec == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        String root = (String) optionSet.valueOf(spec);
        if (root == null) {
            if (currentDirectory == null) {
                System.err.println("expected directory after the " + spec.toString() + " command");
                System.exit(-1);
            }
            if (currentDirectory != null) {
                return currentDirectory;
            }
        } else {
            File result = resolveFile(root, currentDirectory);
            if (result != null) {
                return result;
            }
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * Example: root repo with currentDirectory /work gives /work/repo. An absolute root, or any
     * root with a null currentDirectory, is returned unchanged.
     */
    private File resolveFile(String root, File currentDirectory) {
        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        File rootFile = new File(root);
        if (!rootFile.isAbsolute() && currentDirectory != null) {
            File resolvedFile = new File(currentDirectory, rootFile.getPath());
            if (resolvedFile != null) {
                return resolvedFile;
            }
        } else if (rootFile != null) {
            return rootFile;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    private static void printIndex(File root, SettingsProvider uiSettings) {
        GitRepository repo = new RepositoryOpener(((GitSettings) uiSettings.getSettings()).getCore().getGitExecutable()).open(root);
        Repository repository = repo.getRepository();
        // The index file is read directly through JGit's DirCache; a read failure is rethrown as
        // GitRuntimeException.
        DirCache index = new DirCache(repository.getIndexFile(), repository.getFS());
        try { index.read(); } catch (IOException e) { throw new GitRuntimeException(e); }
        // When enabled, each blob is loaded to print its size, which reads every object in the
        // index; a submodule's commit is in the submodule's objects, so its size stays blank.
        boolean queryRepository = GlobalSettings.getBoolean("listIndex.queryRepository", true);
        // Columns: file mode, object id, optional object size, stage, length recorded in the
        // index, last-modified time, five flag letters, then the path.
        for (int idx = 0; idx < index.getEntryCount(); idx++) {
            DirCacheEntry entry = index.getEntry(idx);
            StringBuilder line = new StringBuilder();
            line.append(entry.getFileMode());
            line.append("  ");
            line.append(entry.getObjectId().getName());
            if (queryRepository) {
                line.append("  ");
                line.append(Strings.pad(entry.getFileMode() == FileMode.GITLINK ? "" : String.valueOf(objectSize(repo, entry.getObjectId())), 12, 0, ' '));
            }
            line.append("  ");
            line.append(entry.getStage());
            line.append("  ");
            line.append(Strings.pad(String.valueOf(entry.getLength()), 12, 0, ' '));
            line.append("  ");
            // The pattern gives millisecond precision in the JVM's default time zone.
            line.append(TIMESTAMP_FORMAT.format(Long.valueOf(entry.getLastModified())));
            line.append("  ");
            // Each flag prints its letter when set and a space otherwise, which keeps the columns
            // aligned: V assume-valid, A intent-to-add, S skip-worktree, ! smudged, U
            // update-needed.
            line.append(entry.isAssumeValid() ? "V" : " ");
            line.append(entry.isIntentToAdd() ? "A" : " ");
            line.append(entry.isSkipWorkTree() ? "S" : " ");
            line.append(entry.isSmudged() ? "!" : " ");
            line.append(entry.isUpdateNeeded() ? "U" : " ");
            line.append("  ");
            line.append(entry.getPathString());
            System.out.println(line.toString());
        }
    }

    /**
     * Loads the whole object into memory to take its byte length; a failed read becomes
     * GitRuntimeException.
     */
    private static int objectSize(GitRepository repo, ObjectId id) {
        try { return repo.getRepository().getObjectDatabase().open(id).getBytes().length; } catch (IOException e) { throw new GitRuntimeException(e); }
    }

    private static void scanTree(File root, SettingsProvider uiSettings, PrintStream out) {
        GitSettings gitSettings = (GitSettings) uiSettings.getSettings();
        RepositoryOpener repoFactory = new RepositoryOpener(gitSettings.getCore().getGitExecutable());
        ScanConfiguration scanConfiguration = new ScanConfiguration(gitSettings.getCore().getGitExecutable(), IgnoreMode.DEFAULT, SymlinkMode.DEFAULT, CaseMode.DEFAULT);
        List pendingRoots = new ArrayList();
        pendingRoots.add(root);
        long totalTime = 0;
        int totalFiles = 0;
        boolean multipleRoots = false;
        // nested repositories found while scanning are queued and scanned afterwards
        while (!pendingRoots.isEmpty()) {
            // Roots are taken from the front of the list, so nested repositories are scanned in
            // the order they were found.
            File currentRoot = (File) pendingRoots.remove(0);
            long start = System.currentTimeMillis();
            GitRepository repo = repoFactory.open(currentRoot);
            StatusScanner scanner = StatusScanner.create(ScanFilter.of(new RefSpec(RefConstants.ROOT, RefMode.RECURSIVE)), new WorkingTreeSource(repo, scanConfiguration, IgnoreMatcher.create(scanConfiguration.getIgnoreMode()), true), ScanProgress.NONE);
            String header = "Scanning " + currentRoot;
            out.println(Strings.fill("", header.length(), '-'));
            out.println(header);
            // A one-element array lets ScanListener increment the count that is printed after the
            // scan.
            int[] counterRef = {0};
            scanner.scan(scanner.getRoot(), new ScanListener(counterRef, out, pendingRoots, currentRoot));
            long delta = System.currentTimeMillis() - start;
            totalTime += delta;
            out.println("Scanning of " + counterRef[0] + " files took " + delta + "ms.");
            totalFiles += counterRef[0];
            // Becomes true once any scan queues nested repositories, so the overall total prints
            // only when more than one root was scanned. Example: a root with one nested repository
            // gives two per-scan lines and one overall line.
            multipleRoots |= !pendingRoots.isEmpty();
        }
        if (multipleRoots) {
            out.println("Overall scanning of " + totalFiles + " files took " + totalTime + "ms.");
        }
    }

    private static void obfuscateRepository(File currentDir, File targetDir) {
        if (!ListenerNames.isReleaseBuild() && targetDir.equals(new File("d:/temp/obfuscated.git"))) {
            FileUtils.delete(targetDir);
        }
        RepositoryObfuscator.obfuscate(currentDir, targetDir);
    }
}
