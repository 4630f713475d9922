package norterex;

import java.util.Map;

/**
 * The renames and copies found between two trees, keyed by the new path.
 */
public final class RenameMap {
  private final Map<RefConstants, RenameInfo> infos;

  public RenameMap(Map<RefConstants, RenameInfo> infos) {
    this.infos = infos;
  }

  public RenameInfo get(RefConstants newPath) {
    // Null for a path that was neither renamed nor copied.
    return infos.get(newPath);
  }
}
