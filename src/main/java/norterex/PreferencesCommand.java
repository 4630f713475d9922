package norterex;

import org.jetbrains.annotations.NotNull;

import com.syntevo.shared.gui.GuiSupport;

public final class PreferencesCommand implements PreferencesLauncher
{
	private final String[] selectedPath;
	private final Application application;
	UiContext openDialogContext;

	public PreferencesCommand(@NotNull Application application)
	{
		selectedPath = new String[1];
		this.application = application;
	}

	public void showPreferences(boolean selectExecutables, @NotNull UiContext uiContext)
	{
		GuiSupport.assertUiThread();
		// Only one preferences dialog at a time
		if (openDialogContext != null)
		{
			UiContexts.activate(openDialogContext);
			return;
		}
		if (selectExecutables)
		{
			// The path array is shared with every dialog, so once set the Executables selection
			// persists for later openings.
			selectedPath[0] = "Executables";
		}
		openDialogContext = uiContext;
		final Services services = application.getServices();
		HostingProviders hostingProviders = services.getHostingProviders();
		PreferencesDialog dialog = new PreferencesDialog(services.getIntegrationContext(), services.getAccountStore(), hostingProviders, application.getJobScheduler(), application.getEnvironment().getServiceRegistry(), selectedPath, uiContext);
		dialog.setBoundsStore(services.getStorage().getWindowStates().get("preferences"));
		dialog.setSettings(services.getSettings(), hostingProviders, services.getAppearanceSettings(), services.getSettingsSaver());
		dialog.open(new TaskBase()
		{
			@Override
			public void finish(int result)
			{
				// Cleared when the dialog finishes, allowing a new one to open.
				openDialogContext = null;
				super.finish(result);
			}

			@Override
			protected void execute()
			{
				services.getHelp().showTopic("settings.preferences");
			}
		});
	}
}
