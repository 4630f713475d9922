/*
 * Modal preferences dialog with a General group holding the executables and project startup pages,
 * plus one page per hosting provider when any exist. setSettings must be called before opening,
 * because initialize loads every page from the edited settings. Pressing OK saves all pages
 * synchronously, then lets the executables page verify changed paths, possibly in the background.
 * Only after that does it apply the hosting pages one by one, commit the settings and close. A
 * validation failure during saving shows an error and leaves the dialog open.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class PreferencesDialog extends TreePagesDialog
{
	private final List<HostingProviderPage> hostingPages = new ArrayList<>();
	private final HostingProviders hostingProviders;
	private final ExecutablesPage executablesPage;
	private final ProjectStartupSettingsPage projectPage = new ProjectStartupSettingsPage();
	private PageNode executablesNode;
	private boolean selectExecutablesNode;
	EditedSettings settings;
	EditedSettings hostingSettings;

	public PreferencesDialog(HostingProviders hostingProviders, JobScheduler jobScheduler, @NotNull String[] selectedPath, @NotNull FilterContext uiContext)
	{
		super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, selectedPath, uiContext);
		this.hostingProviders = hostingProviders;
		setTitle("Preferences");
		final int pageWidth = 500;
		executablesPage = new ExecutablesPage(jobScheduler, pageWidth, uiContext);
	}

	@Override
	protected void createPages(@NotNull Composite composite)
	{
		PageNode generalNode = addGroup("General", null);
		// Kept so initialize can jump to this page.
		executablesNode = addPage(executablesPage, generalNode, composite);
		addPage(projectPage, generalNode, composite);
		List<HostingProvider> providers = hostingProviders.getProviders();
		if (providers.size() > 0)
		{
			PageNode hostingNode = addGroup("Hosting Providers", null);
			for (HostingProvider provider : providers)
			{
				AccountSettingsPanel pageConfig = provider.createConfigPanel();
				HostingProviderPage page = new HostingProviderPage(provider, provider.getTitle(), pageConfig);
				hostingPages.add(page);
				addPage(page, hostingNode, composite);
			}
		}
	}

	@Override
	protected void okPressed()
	{
		try
		{
			savePages((ApplicationSettings) settings.get(), new Runnable()
			{
				@Override
				public void run()
				{
					applyHostingPages();
				}
			});
		}
		catch (ValidationException ex)
		{
			// super.okPressed is not reached, so the dialog stays open.
			ErrorDialogs.showError(ex, false, getUiContext());
		}
	}

	@Override
	protected void initialize(@NotNull Shell shell)
	{
		super.initialize(shell);
		loadPages((ApplicationSettings) settings.get());
		if (selectExecutablesNode)
		{
			selectPage(executablesNode);
			selectExecutablesNode = false;
		}
	}

	public void setSettings(@NotNull ApplicationSettings applicationSettings, @NotNull HostingProviders hostingProviders, @NotNull SettingsSaver saver)
	{
		settings = new EditedSettings(applicationSettings, saver);
	}

	private void loadPages(ApplicationSettings applicationSettings)
	{
		executablesPage.load(applicationSettings.getGitExecutableSettings(), applicationSettings.getHgExecutableSettings());
		projectPage.loadSettings(applicationSettings.getGeneralPreferences());
		for (HostingProviderPage page : hostingPages)
		{
			page.load(getHostingSettings(page.getProviderId()));
		}
	}

	private void savePages(ApplicationSettings applicationSettings, Runnable onSaved) throws ValidationException
	{
		executablesPage.save();
		projectPage.saveSettings(applicationSettings.getGeneralPreferences());
		for (HostingProviderPage page : hostingPages)
		{
			page.save();
		}
		// Runs last because verification may finish asynchronously; the hosting pages and the final
		// commit run only on success.
		executablesPage.apply(onSaved, new DialogProgressHost(this));
	}

	private HostingAccount getHostingSettings(String providerId)
	{
		for (HostingProvider provider : hostingProviders.getProviders())
		{
			if (provider.getName().equals(providerId))
			{
				return provider.findAccount(hostingProviders.getAccounts());
			}
		}
		// Page ids come from the same provider list, so this is reached only when no provider name
		// matches.
		throw new IllegalStateException("Unknown id " + providerId);
	}

	/**
	 * Applies the hosting provider pages one after another, then commits all settings and closes the dialog.
	 */
	final void applyHostingPages()
	{
		final HostingSession session = new HostingSession(null, getUiContext());
		// Iterates a copy, so the chain is unaffected if the page list changes while pages apply
		// asynchronously.
		final Iterator<HostingProviderPage> iterator = new ArrayList<>(hostingPages).iterator();
		new Runnable()
		{
			@Override
			public void run()
			{
				if (iterator.hasNext())
				{
					// Passing this runnable lets the page resume the chain; returning here means
					// the next step happens only through that call.
					iterator.next().apply(session, this);
					return;
				}
				// Reached after the last page: the settings are committed once, then dropped, and
				// the base OK handling closes the dialog.
				settings.commit();
				settings = null;
				PreferencesDialog.super.okPressed();
			}
		}.run();
	}
}
