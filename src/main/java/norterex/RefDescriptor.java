package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * An entry selected in a window: of what type it is and its directory.
 */
public interface RefDescriptor {
  @NotNull
  RepositoryType getType();

  @NotNull
  File getDirectory();
}
