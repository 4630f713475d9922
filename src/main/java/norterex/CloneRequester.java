package norterex;

import java.io.File;

/**
 * Requests a clone of a URL into a target directory.
 */
public interface CloneRequester
{
  public void requestClone(String url, HgRepositoryNode connectionContext, File targetDirectory, HgCloneTarget selectedEntries, FilterContext context);
}
