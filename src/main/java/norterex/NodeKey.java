package norterex;

/**
 * Key of a node in the log-roots tree (a ref, a category, a remote, a stash). Equal keys stand for the
 * same node, so a key made anew finds the stored one.
 */
public interface NodeKey {
  String getName();

  /**
   * The stored form, e.g. "ref://main" or "local-branches://".
   */
  String getUrl();

  /**
   * The identity used when a stored selection is matched against a freshly built tree.
   */
  default Object getId() {
    // By default, two keys with the same url match the same stored node.
    return getUrl();
  }
}
