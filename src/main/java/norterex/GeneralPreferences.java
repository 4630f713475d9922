/*
 * Holds general application preferences and persists them through ConfigWriter and ConfigReader.
 * The Boolean object fields are tri-state, with null meaning no explicit choice; the plain
 * booleans start true. Configuration defaults are created lazily on first access.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class GeneralPreferences implements Persistable, ProjectWindowPreferences
{
	/**
	 * Null means the user made no choice.
	 */
	private Boolean openProjectInNewWindow;
	private boolean reopenLastUsedProjectOnStartUp = true;
	/**
	 * Null lets getRepositoryRootsExpandState choose by root count.
	 */
	private Boolean autoExpandRepositoryRoots;
	private boolean showWarningUnpushedChanges = true;
	private ConfigDefaults configDefaults;

	public Boolean getOpenProjectInNewWindow()
	{
		return openProjectInNewWindow;
	}

	public void setOpenProjectInNewWindow(Boolean openProjectInNewWindow)
	{
		this.openProjectInNewWindow = openProjectInNewWindow;
	}

	public boolean isReopenLastUsedProjectOnStartUp()
	{
		return reopenLastUsedProjectOnStartUp;
	}

	public void setReopenLastUsedProjectOnStartUp(boolean reopenLastUsedProjectOnStartUp)
	{
		this.reopenLastUsedProjectOnStartUp = reopenLastUsedProjectOnStartUp;
	}

	public Boolean getAutoExpandRepositoryRoots()
	{
		return autoExpandRepositoryRoots;
	}

	public void setAutoExpandRepositoryRoots(Boolean autoExpandRepositoryRoots)
	{
		this.autoExpandRepositoryRoots = autoExpandRepositoryRoots;
	}

	public ExpandState getRepositoryRootsExpandState(int rootCount)
	{
		// Without an explicit choice, only a single root starts expanded
		if (autoExpandRepositoryRoots == null)
		{
			// Example: null with 3 roots gives COLLAPSED, while 1 or 0 roots give EXPANDED.
			return rootCount > 1 ? ExpandState.COLLAPSED : ExpandState.EXPANDED;
		}
		return autoExpandRepositoryRoots.booleanValue() ? ExpandState.EXPANDED : ExpandState.COLLAPSED;
	}

	public boolean isShowWarningUnpushedChanges()
	{
		return showWarningUnpushedChanges;
	}

	public void setShowWarningUnpushedChanges(boolean showWarningUnpushedChanges)
	{
		this.showWarningUnpushedChanges = showWarningUnpushedChanges;
	}

	public ConfigDefaults getConfigDefaults()
	{
		// Created on first use so this getter never returns null; save reads the field directly,
		// so it can still write null if the getter was never called and nothing was loaded.
		if (configDefaults == null)
		{
			configDefaults = new ConfigDefaults();
		}
		return configDefaults;
	}

	public void save(@NotNull ConfigWriter writer)
	{
		writer.writeBooleanObject("openProjectInNewWindow", openProjectInNewWindow);
		writer.writeBoolean("reopenLastUsedProjectOnStartUp", reopenLastUsedProjectOnStartUp);
		writer.writeBooleanObject("autoExpandRepositoryRoots", autoExpandRepositoryRoots);
		writer.writeBoolean("showWarningUpushedChanges", showWarningUnpushedChanges);
		writer.writeObject("configDefaults", configDefaults);
	}

	public void load(@NotNull ConfigReader reader) throws ConfigException
	{
		// Each read passes the current value as its default, so a missing key leaves the field
		// unchanged.
		openProjectInNewWindow = reader.read("openProjectInNewWindow", openProjectInNewWindow);
		reopenLastUsedProjectOnStartUp = reader.read("reopenLastUsedProjectOnStartUp", reopenLastUsedProjectOnStartUp);
		autoExpandRepositoryRoots = reader.read("autoExpandRepositoryRoots", autoExpandRepositoryRoots);
		showWarningUnpushedChanges = reader.read("showWarningUpushedChanges", showWarningUnpushedChanges);
		// Falls back to the values stored under the former key
		configDefaults = (ConfigDefaults) reader.read("configDefaults", reader.read("projectDefaults", configDefaults));
	}
}
