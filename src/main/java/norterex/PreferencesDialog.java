package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class PreferencesDialog extends TreePagesDialog
{
	private final List<HostingProviderPage> hostingPages = new ArrayList<>();
	private final AccountStore accountStore;
	private final HostingProviders hostingProviders;
	private final ExecutablesPage executablesPage;
	private final IntegrationPage integrationPage;
	private final ToolsPage toolsPage;
	private final TextEditorsPage textEditorsPage;
	private final GeneralPage generalPage;
	private final LayoutPage layoutPage;
	private final AppearancePage appearancePage;
	private final ColorsPage colorsPage;
	private final AuthenticationPage authenticationPage;
	private final DiffToolsPage diffToolsPage;
	private PageNode executablesNode;
	private boolean selectExecutablesNode;
	EditedSettings settings;
	EditedSettings hostingSettings;
	EditedSettings appearanceSettings;

	public PreferencesDialog(IntegrationContext integrationContext, AccountStore accountStore, HostingProviders hostingProviders, JobScheduler jobScheduler, ServiceRegistry services, @NotNull String[] selectedPath, @NotNull UiContext uiContext)
	{
		super(67696, selectedPath, uiContext);
		this.accountStore = accountStore;
		this.hostingProviders = hostingProviders;
		setTitle("Preferences");
		final int pageWidth = 500;
		generalPage = new GeneralPage();
		executablesPage = new ExecutablesPage(jobScheduler, pageWidth, uiContext);
		integrationPage = new IntegrationPage(integrationContext, accountStore, uiContext);
		toolsPage = new ToolsPage();
		diffToolsPage = new DiffToolsPage();
		textEditorsPage = new TextEditorsPage("Built-in Text Editors", uiContext);
		layoutPage = new LayoutPage(uiContext);
		appearancePage = new AppearancePage(DisplayDefaults.get(), pageWidth, uiContext);
		colorsPage = new ColorsPage(pageWidth, true, uiContext);
		authenticationPage = new AuthenticationPage(SshSupport.getInstance(), services.getSshKeyStore());
	}

	@Override
	protected void createPages(@NotNull Composite composite)
	{
		PageNode generalNode = addPage(generalPage, null, composite);
		executablesNode = addPage(executablesPage, generalNode, composite);
		addPage(integrationPage, generalNode, composite);
		PageNode toolsNode = addPage(toolsPage, null, composite);
		addPage(diffToolsPage, toolsNode, composite);
		addPage(textEditorsPage, toolsNode, composite);
		List<HostingProvider> providers = hostingProviders.getProviders();
		if (providers.size() > 0)
		{
			PageNode hostingNode = addGroup("Hosting Providers", null);
			for (HostingProvider provider : providers)
			{
				HostingPageConfig pageConfig = provider.getPageConfig();
				HostingProviderPage page = new HostingProviderPage(provider.getId(), provider.getName(), pageConfig);
				hostingPages.add(page);
				addPage(page, hostingNode, composite);
			}
		}
		PageNode appearanceNode = addPage(appearancePage, null, composite);
		addPage(layoutPage, appearanceNode, composite);
		addPage(colorsPage, appearanceNode, composite);
		addPage(authenticationPage, null, composite);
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
					applyAuthentication();
				}
			});
		}
		catch (ValidationException ex)
		{
			ErrorDialogs.show(ex, getUiContext());
		}
	}

	@Override
	protected void initialize(@NotNull Shell shell)
	{
		super.initialize(shell);
		// Pages are loaded after the base initialization so their controls already exist.
		loadPages((ApplicationSettings) settings.get(), (AppearanceSettings) appearanceSettings.get());
		if (selectExecutablesNode)
		{
			// Selection is one-shot, so a later re-initialization keeps the user's page.
			selectPage(executablesNode);
			selectExecutablesNode = false;
		}
	}

	public void setSettings(@NotNull ApplicationSettings applicationSettings, @NotNull HostingProviders hostingProviders, AppearanceSettings appearance, @NotNull SettingsSaver saver)
	{
		settings = new EditedSettings(applicationSettings, saver);
		hostingSettings = new EditedSettings(hostingProviders, HostingProviders.createSaver(accountStore));
		appearanceSettings = new EditedSettings(appearance, AppearanceSettings.createSaver());
	}

	final void applyAuthentication()
	{
		authenticationPage.apply(new CredentialSession(((ApplicationSettings) settings.get()).getCredentialStore(), getUiContext()), new Runnable()
		{
			@Override
			public void run()
			{
				applyHostingPages();
			}
		});
	}

	private void loadPages(ApplicationSettings applicationSettings, AppearanceSettings appearance)
	{
		UiSettings uiSettings = applicationSettings.getUiSettings();
		executablesPage.load(applicationSettings.getGitExecutableSettings(), applicationSettings.getHgExecutableSettings());
		integrationPage.load(applicationSettings.getIntegrationSettings());
		toolsPage.load(applicationSettings.getToolSettings(), uiSettings.getToolUiSettings(), applicationSettings.getExternalToolSettings());
		textEditorsPage.load(applicationSettings.getTextEditorSettings());
		generalPage.load(uiSettings);
		diffToolsPage.load(applicationSettings.getDiffToolSettings());
		layoutPage.load(uiSettings.getLayoutSettings());
		colorsPage.load(uiSettings.getColorSettings());
		appearancePage.load(appearance);
		authenticationPage.load(applicationSettings.getProxySettings(), applicationSettings.getSshSettings(), new CredentialSession(applicationSettings.getCredentialStore(), getUiContext()));
		for (HostingProviderPage page : hostingPages)
		{
			page.load(getHostingSettings(page.getProviderId()));
		}
	}

	private void savePages(ApplicationSettings applicationSettings, Runnable onSaved) throws ValidationException
	{
		UiSettings uiSettings = applicationSettings.getUiSettings();
		// All pages save before any verification, so a ValidationException here leaves the edited
		// settings uncommitted and the dialog open.
		executablesPage.save();
		integrationPage.save(applicationSettings.getIntegrationSettings());
		toolsPage.save(applicationSettings.getToolSettings(), uiSettings.getToolUiSettings(), applicationSettings.getExternalToolSettings());
		textEditorsPage.save(applicationSettings.getTextEditorSettings());
		generalPage.save(uiSettings);
		diffToolsPage.save(applicationSettings.getDiffToolSettings());
		layoutPage.save(uiSettings.getLayoutSettings());
		colorsPage.save(uiSettings.getColorSettings());
		authenticationPage.save(applicationSettings.getProxySettings(), applicationSettings.getSshSettings());
		for (HostingProviderPage page : hostingPages)
		{
			page.save();
		}
		// Runs last because verification may finish asynchronously; authentication, hosting pages
		// and the final commit run only on success.
		executablesPage.apply(onSaved, new DialogProgressHost(this));
	}

	private HostingSettings getHostingSettings(String providerId)
	{
		for (HostingProvider provider : (List<HostingProvider>) hostingProviders.getProviders())
		{
			if (provider.getId().equals(providerId))
			{
				return provider.getSettings(hostingProviders);
			}
		}
		// Only ids from pages built in createPages are looked up, so an unknown id signals an
		// inconsistency.
		throw new InternalException("Unknown id " + providerId);
	}

	/**
	 * Applies the hosting provider pages one after another, then commits all settings and closes the dialog.
	 */
	final void applyHostingPages()
	{
		final HostingSession session = new HostingSession(null, getUiContext());
		// Iterates a copy so that later changes to the page list do not affect the sequence.
		final Iterator<HostingProviderPage> iterator = new ArrayList<>(hostingPages).iterator();
		new Runnable()
		{
			@Override
			public void run()
			{
				// Each page receives this runnable as its continuation and calls it to advance; a
				// page that never calls back stops the chain and the dialog stays open.
				if (iterator.hasNext())
				{
					iterator.next().apply(session, this);
					return;
				}
				settings.commit();
				hostingSettings.commit();
				appearanceSettings.commit();
				// Nulled after committing, so a second OK press would fail rather than commit
				// twice.
				settings = null;
				hostingSettings = null;
				appearanceSettings = null;
				PreferencesDialog.super.okPressed();
			}
		}.run();
	}
}
