package norterex;

/**
 * Where switching a branch may put local changes: the repository's stashes.
 */
public interface StashSupplier {
}
