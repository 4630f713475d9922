/*
 * Adapts an SvnClient to the SvnBackend interface. Availability, the filesystem and path copies
 * are delegated to the client, and a RebaseException from a copy is rewrapped through SvnErrors.
 * The two probe methods create and delete temp files in a directory. Both log any IOException at
 * debug level and return false.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import lombok.SneakyThrows;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of filesystem ops for SVN.
 */
public class SvnFileSystem implements SvnBackend {
	private static final Log LOG = Logs.getLog("norterex.core.svn");
	private final SvnClient client;

	public SvnFileSystem(@NotNull SvnClient client) { this.client = client; }

	public boolean isAvailable() { return this.client.isAvailable(); }

	/**
	 * SneakyThrows lets the wrapped exception be thrown without a throws clause.
	 */
	@SneakyThrows
	public boolean copyPath(CopySource source, @Nullable @NonNls String message,
	                        boolean copyAsChild, boolean makeParents) {
		try {
			return this.client.copyPath(source.getPath(), message, copyAsChild, makeParents);
		} catch (RebaseException e) {
			throw SvnErrors.wrap(e);
		}
	}

	public FS getFileSystem() {
		return this.client.getFileSystem();
	}

	public boolean isWritableDir(File dir) {
		// The argument must be an existing directory.
		Checks.check(dir.isDirectory());
		try {
			// Writability counts only if the file can be created and both setWritable and
			// isWritable succeed. A failed delete of the temp file also yields false.
			File test = File.createTempFile("norterex", null, dir);
			boolean write = FileOps.setWritable(test, true);
			write = write && FileOps.isWritable(test);
			FileUtils.delete(test);
			return write;
		} catch (IOException e) {
			LOG.debug(e.getMessage());
			return false;
		}
	}

	/**
	 * Renames a deleted second temp file to the first file's name in upper case; that only succeeds
	 * and keeps the exact name if the filesystem tells case apart. Any I/O error counts as
	 * case-insensitive.
	 */
	public boolean isCaseSensitive(File dir) {
		Checks.check(dir.isDirectory());
		try {
			File f1 = File.createTempFile("norterex", null, dir);
			File f2 = File.createTempFile("norterex", null, dir);
			FileUtils.delete(f2);
			// Locale.ROOT keeps the upper-casing independent of the default locale; for example,
			// "norterex123.tmp" (createTempFile adds ".tmp" when the suffix is null) becomes
			// "NORTEREX123.TMP".
			String name1 = f1.getName().toUpperCase(Locale.ROOT);
			boolean sensitive = FileOps.canRenameTo(f2, name1);
			// Comparing the canonical name rules out a filesystem that accepts the rename but
			// stores the name with a different case.
			sensitive = sensitive && Compare.equal(FileOps.canonicalName(new File(dir, name1), null), name1);
			// Every candidate name is deleted. An IOException during this cleanup still makes the
			// method return false.
			FileUtils.delete(f2);
			FileUtils.delete(new File(dir, name1));
			FileUtils.delete(f1);
			return sensitive;
		} catch (IOException e) {
			LOG.debug(e.getMessage());
			return false;
		}
	}
}
