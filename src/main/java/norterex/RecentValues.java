/*
 * Remembers recently used values: the last project path, recently cloned URLs and the last
 * standard-layout choice, persisted through ConfigWriter and ConfigReader. Each load falls back to
 * the current value when a key is missing.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RecentValues implements Persistable, RecentProjectsSettings
{
	private final RecentList lastClonedUrls = new RecentList();
	/**
	 * Starts at the user's home directory except on Windows, where it stays null until a path is
	 * set or loaded.
	 */
	private String lastProjectPath = !Environment.isWindows() ? System.getProperty("user.home") : null;
	private boolean lastSvnUseStandardLayout = true;

	public File getLastProjectPath()
	{
		// Null stays null, so callers must handle having no remembered path.
		return lastProjectPath != null ? new File(lastProjectPath) : null;
	}

	public void setLastProjectPath(@NotNull File file)
	{
		lastProjectPath = file.getAbsolutePath();
	}

	public List getLastClonedUrls()
	{
		return lastClonedUrls.getEntries();
	}

	public boolean isLastSvnUseStandardLayout()
	{
		return lastSvnUseStandardLayout;
	}

	public void setLastSvnUseStandardLayout(boolean lastSvnUseStandardLayout)
	{
		this.lastSvnUseStandardLayout = lastSvnUseStandardLayout;
	}

	public void addLastClonedUrl(@NotNull String url)
	{
		lastClonedUrls.add(url, 10);
	}

	public void save(@NotNull ConfigWriter writer)
	{
		writer.writeString("lastProjectPath", lastProjectPath);
		lastClonedUrls.save("lastClonedUrls", writer);
		writer.writeBoolean("lastSvnUseStandardLayout", lastSvnUseStandardLayout);
	}

	public void load(@NotNull ConfigReader reader) throws ConfigException
	{
		lastProjectPath = reader.read("lastProjectPath", lastProjectPath);
		lastClonedUrls.load("lastClonedUrls", reader);
		lastSvnUseStandardLayout = reader.read("lastSvnUseStandardLayout", lastSvnUseStandardLayout);
	}
}
