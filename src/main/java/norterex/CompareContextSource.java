package norterex;

import org.jetbrains.annotations.NotNull;

public interface CompareContextSource {
  /**
   * The compare state of the file, made when create is set and there is none yet.
   */
  CompareContext getContext(@NotNull FileReference file, boolean create);
}
