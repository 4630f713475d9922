package norterex;

import java.util.List;

/**
 * The clone targets whose repositories the program shows; adding one opens its repositories.
 */
public interface ProjectHandler {
  List<CloneTarget> getEntries();

  /**
   * Adding an entry opens that entry's repositories.
   */
  void add(CloneTarget entry);

  /**
   * The hosting accounts whose repositories may be cloned.
   */
  HostingProviders getHostingProviders();
}
