/*
 * Opens the preferences dialog on the UI thread and allows at most one at a time; a second request
 * only brings the open dialog's shell to the front. The open dialog's context acts as the guard
 * and is cleared when the dialog's task finishes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.syntevo.shared.gui.UiThread;

public final class PreferencesCommand implements PreferencesLauncher
{
	private final String[] selectedPath;
	private final Application application;
	FilterContext openDialogContext;

	public PreferencesCommand(@NotNull Application application)
	{
		// One-element array kept across openings; it is only overwritten when the executables page
		// is requested.
		selectedPath = new String[1];
		this.application = application;
	}

	public void showPreferences(boolean selectExecutables, @NotNull FilterContext uiContext)
	{
		UiThread.checkAccess();
		// Only one preferences dialog at a time
		if (openDialogContext != null)
		{
			openDialogContext.getShell().forceActive();
			return;
		}
		if (selectExecutables)
		{
			selectedPath[0] = "Executables";
		}
		openDialogContext = uiContext;
		final Services services = application.getServices();
		HostingProviders hostingProviders = services.getHostingProviders();
		PreferencesDialog dialog = new PreferencesDialog(hostingProviders, application.getJobScheduler(), selectedPath, uiContext);
		dialog.setSettings(services.getSettings(), hostingProviders, services.getSettingsSaver());
		dialog.open(new TaskBase()
		{
			@Override
			public void finish(int result)
			{
				openDialogContext = null;
				super.finish(result);
			}

			@Override
			protected void execute()
			{
				// The help topic "settings.preferences" has no help system to show it in.
			}
		});
	}
}
