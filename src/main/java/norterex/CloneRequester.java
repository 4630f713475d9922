/*
 * Callback contract for asking that a clone be started with preset values.
 */
package norterex;

import java.io.File;

public interface CloneRequester
{
  public void requestClone(String presetUrl, HgRepositoryNode node, File startDirectory, HgCloneTarget presetTarget, FilterContext context);
}
