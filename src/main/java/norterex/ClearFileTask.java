/*
 * Deferred task that asks its owning FileCleaner to clear one file, with both flags true.
 */
package norterex;

import java.io.File;

class ClearFileTask extends TaskBase
{
	final File file;
	final FileCleaner owner;

	ClearFileTask(FileCleaner owner, File file)
	{
		this.owner = owner;
		this.file = file;
	}

	@Override
	protected void execute()
	{
		this.owner.clear(this.file, true, true);
	}
}
