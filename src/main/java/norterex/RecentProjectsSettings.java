package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of the recently used projects, handed to the clone wizard.
 */
public interface RecentProjectsSettings {
  /**
   * The URLs of the last successful clones, the latest first.
   */
  List getLastClonedUrls();

  /**
   * Adds the URL of a clone that succeeded.
   */
  void addLastClonedUrl(@NotNull String url);
}
