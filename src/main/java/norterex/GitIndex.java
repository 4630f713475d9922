/*
 * Wraps a JGit DirCache that is read lazily from the "index" file under a git directory. Each
 * query method calls load first, and load reads the file only when no cache is held. invalidate
 * drops the cache so the next query rereads the file; reload rereads in place only if a cache
 * already exists. I/O failures are rethrown as RebaseException.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

public class GitIndex {
	@NotNull
	private final File file;
	@NotNull
	private final FS fs;
	private DirCache cache;

	/**
	 * Looks up each form of the path (composed and decomposed) and fails if more than one matches,
	 * returning -1 if none does.
	 */
	@SneakyThrows
	public static int findPathIndex(@NotNull DirCache dirCache, RefConstants path) {
		// Holds the index of the single match found so far; -1 means no form has matched yet.
		int last = -1;
		byte[][] pathElements = PathSplitter.split(path.getRelativePath());
		for (byte[] pathElement : pathElements) {
			// JGit's findEntry returns a non-negative position on a hit, the lowest stage of that
			// path, and a negative value on a miss.
			int i = dirCache.findEntry(pathElement, pathElement.length);
			if (i >= 0) {
				if (last >= 0) {
					throw new RebaseException("Ambiguous path '" + path + "' found in .git/index.");
				}
				last = i;
			}
		}
		return last;
	}

	@NotNull
	public static GitIndex open(@NotNull File gitDir, @NotNull FS fs) {
		return new GitIndex(new File(gitDir, "index"), fs);
	}

	/**
	 * @param file the index file in the .git directory
	 */
	private GitIndex(File file, FS fs) {
		this.file = file;
		this.fs = fs;
	}

	public DirCache getCache() {
		this.load();
		return this.cache;
	}

	public DirCacheEntry[] getEntries(@NotNull RefConstants path) {
		this.load();
		return this.cache.getEntriesWithin(path.getRelativePath());
	}

	public DirCacheEntry getEntry(@NotNull RefConstants path, Stage stage) {
		this.load();
		int idx = findPathIndex(this.cache, path);
		if (idx < 0) {
			return null;
		}
		// nextEntry returns the position past every stage entry of the same path, so idx up to
		// nextIndex spans all stages of this path.
		int nextIndex = this.cache.nextEntry(idx);
		for (int i = idx; i < nextIndex; i++) {
			DirCacheEntry entry = this.cache.getEntry(i);
			// A null stage returns the first entry in that range, which is the lowest stage
			// present.
			if (stage == null || entry.getStage() == stage.getStage()) {
				return entry;
			}
		}
		return null;
	}

	public boolean hasConflicts() {
		this.load();
		for (int i = 0; i < this.cache.getEntryCount(); i++) {
			DirCacheEntry entry = this.cache.getEntry(i);
			// In a git index a stage above 0 marks an unmerged path, so one such entry means a
			// conflict.
			if (entry.getStage() > 0) {
				return true;
			}
		}
		return false;
	}

	public void invalidate() {
		this.cache = null;
	}

	@SneakyThrows
	public void reload() {
		// With no cache yet there is nothing to refresh; the next query loads the file anyway.
		if (this.cache == null) {
			return;
		}
		try {
			this.cache.read();
		} catch (IOException e) {
			throw new RebaseException(e);
		}
	}

	public File getFile() {
		return this.file;
	}

	@SneakyThrows
	private void load() {
		if (this.cache == null) {
			// A new DirCache is empty until read() fills it from the file.
			this.cache = new DirCache(this.file, this.fs);
			try {
				this.cache.read();
			} catch (IOException e) {
				throw new RebaseException(e);
			}
		}
	}
}
