/*
 * Detects renames and copies between two trees with JGit. A recursive TreeWalk yields DiffEntry
 * items, a RenameDetector pairs them, and RENAME and COPY results become RenameInfo values keyed
 * by new path. One walk and one detector are reused by every call and reset each time. When the
 * global setting turns detection off, calls return an empty map or null without touching the
 * trees.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffEntry.ChangeType;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;

public class RenameFinder {
	private static final Log LOG = Logs.getLog("norterex.log.rename");
	/**
	 * Read once when the class loads, so later changes to the setting have no effect.
	 */
	private static boolean renameDetectionEnabled = GlobalSettings.getBoolean("log.renameDetection.enabled",true);
	/**
	 * Files larger than this many bytes are not compared for similarity; set at start (-1: JGit's default).
	 */
	private static volatile int fileSizeLimit = -1;
	
	private final TreeWalk walk;
	private final RenameDetector detector;

	public static RenameFinder create(Repository repository) {
		TreeWalk walk = new TreeWalk(repository);
		walk.setRecursive(true);
		RenameDetector detector = new RenameDetector(repository);
		// The limit is applied only here, so setFileSizeLimit affects only finders created after
		// it is called.
		if (fileSizeLimit >= 0) detector.setBigFileThreshold(fileSizeLimit);
		return new RenameFinder(walk, detector);
	}

	public static void setFileSizeLimit(int bytes) {
		fileSizeLimit = bytes;
	}

	private RenameFinder(TreeWalk walk, RenameDetector detector) {
		this.walk = walk;
		this.detector = detector;
	}

	public RenameMap findRenames(ObjectId srcTree, ObjectId dstTree) {
		if(!renameDetectionEnabled) {
			// With detection off, the whole-tree lookup gives an empty map, while findRenamesFor
			// gives null.
			return new RenameMap(new HashMap());
		}
		try {
			resetWalk(srcTree, dstTree);
			return detectRenames(DiffEntry.scan(walk));
		} catch (IOException e) {
			throw new RebaseException(e);
		}
	}

	public RenameInfo findRenamesFor(ObjectId srcTree, ObjectId dstTree, RefConstants fileName) {
		if(!renameDetectionEnabled) {
			return null;
		}
		try {
			resetWalk(srcTree, dstTree);
			List<DiffEntry> candidates = new ArrayList<DiffEntry>();
			// MODIFY entries are skipped, and ADD entries are kept only for fileName. Deletions
			// and other types pass, so the detector matches the added fileName against what
			// remains.
			for(DiffEntry candidate : DiffEntry.scan(walk)) {
				ChangeType changeType = candidate.getChangeType();
				if(changeType == ChangeType.MODIFY) {
					continue;
				}
				if(changeType == ChangeType.ADD) {
					RefConstants newPath = RefConstants.of(candidate.getNewPath());
					if(!newPath.equals(fileName)) {
						continue;
					}
				}
				candidates.add(candidate);
			}

			RenameMap renames = detectRenames(candidates);
			return renames.get(fileName);
		} catch (IOException e) {
			throw new RebaseException(e);
		}
	}

	/**
	 * Results are keyed by new path; if two share one, the later put wins.
	 */
	@NotNull private RenameMap detectRenames(List<DiffEntry> diffs) throws IOException {
		Map<RefConstants, RenameInfo> infos = new HashMap<RefConstants, RenameInfo>();
		long t = System.currentTimeMillis();
		detector.reset();
		detector.addAll(diffs);
		for(DiffEntry candidate : detector.compute()) {
			if(LOG.isDebugEnabled()) LOG.debug("  " + candidate.toString());
			ChangeType changeType = candidate.getChangeType();
			if(changeType == ChangeType.RENAME || changeType == ChangeType.COPY) {
				RefConstants oldPath = RefConstants.of(candidate.getOldPath());
				RefConstants newPath = RefConstants.of(candidate.getNewPath());
				// JGit scores run from 0 to 100, so 87 becomes 0.87, which fits RenameInfo's 0 to
				// 1 check.
				double score = candidate.getScore()/100.0;
				infos.put(newPath, new RenameInfo(oldPath, score, changeType == ChangeType.COPY));
			}
		}
		if(LOG.isDebugEnabled()) LOG.debug(" ... done in " + (System.currentTimeMillis()-t) + "ms.");
		return new RenameMap(infos);
	}

	private void resetWalk(ObjectId srcTree, ObjectId dstTree) throws IOException {
		if(LOG.isDebugEnabled()) LOG.debug("Calculating renames for " + srcTree + " and " + dstTree);
		walk.setRecursive(true);
		// Tree 0 is the source and tree 1 the destination, so old paths come from srcTree and new
		// paths from dstTree.
		walk.reset(new ObjectId[] {srcTree, dstTree});
	}
}
