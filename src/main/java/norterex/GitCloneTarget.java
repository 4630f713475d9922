package norterex;

/**
 * The target of a Git (or Git from SVN) clone.
 */
public final class GitCloneTarget extends CloneTarget {
}
