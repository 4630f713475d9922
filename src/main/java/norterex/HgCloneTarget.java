package norterex;

/**
 * The target of a Mercurial clone.
 */
public final class HgCloneTarget extends CloneTarget {
}
