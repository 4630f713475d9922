/*
 * Preferences page for choosing the command line Git and Mercurial executables. load copies the
 * current settings into the editor and remembers them as the initial values. save writes the
 * editor's paths back after requiring at least one of them. apply then compares the saved paths
 * with the initial ones and verifies only changed, non-null paths in a background job. The
 * caller's continuation runs on success; otherwise the first failing check shows an error tied to
 * the matching editor control. load must run before save or apply, since both use the settings
 * objects it stores.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import org.eclipse.swt.SWT;

import com.syntevo.base.gui.Composites;
import com.syntevo.q.gui.Labels;

public final class ExecutablesPage implements PreferencesPage
{
	final ExecutablesEditor editor = new ExecutablesEditor();
	final JobScheduler jobScheduler;
	private final int width;
	private final FilterContext uiContext;
	private GitExecutableSettings gitSettings;
	private HgExecutableSettings hgSettings;
	/**
	 * Values seen at load; apply uses them to skip verifying paths the user did not change.
	 */
	private File initialGitExecutable;
	private File initialHgExecutable;

	public ExecutablesPage(JobScheduler jobScheduler, int width, FilterContext uiContext)
	{
		this.jobScheduler = jobScheduler;
		this.width = width;
		this.uiContext = uiContext;
	}

	public String getTitle()
	{
		return "Executables";
	}

	@NotNull
	public Control createControl(@NotNull Composite parent)
	{
		Composite composite = Composites.create(parent);
		Control editorControl = editor.createControl("Executables", uiContext, null, composite);
		GridBuilder layout = new GridBuilder(composite);
		layout.addFillColumn();
		layout.addGapRow();
		layout.addRow();
		layout.addGapRow();
		layout.place(Labels.createDescription("In order to use all NorteRex/Hg functionality, you need to have command line Git or Mercurial installed on your system. Provide here the full path to the installed 'git' or 'hg' executable.",
				SWT.COLOR_WIDGET_DARK_SHADOW, composite), 0, 0);
		layout.place(editorControl, 2, 0);
		return composite;
	}

	public void load(GitExecutableSettings gitSettings, HgExecutableSettings hgSettings)
	{
		this.gitSettings = gitSettings;
		this.hgSettings = hgSettings;
		initialGitExecutable = gitSettings.getExecutable();
		initialHgExecutable = hgSettings.getExecutable();
		editor.setGitExecutable(initialGitExecutable, true);
		editor.setHgExecutable(initialHgExecutable, true);
	}

	public void save() throws ValidationException
	{
		File gitExecutable = editor.getGitExecutable();
		File hgExecutable = editor.getHgExecutable();
		if (gitExecutable == null && hgExecutable == null)
		{
			// Both empty is refused; one set and the other null is accepted and saved as null.
			throw new ValidationException(editor.getGitControl(), "Please specify either the 'git' or 'hg' executable.",
					"You need to install the Git or Mercurial command line tools on your system to be able to use NorteRex/Hg.");
		}
		gitSettings.setExecutable(gitExecutable);
		hgSettings.setExecutable(hgExecutable);
	}

	/**
	 * Verifies changed executables in the background before running the given continuation.
	 */
	public void apply(final Runnable runnable, ProgressHost progressHost)
	{
		final File gitExecutable = gitSettings.getExecutable();
		final File hgExecutable = hgSettings.getExecutable();
		// Example: initial /usr/bin/git and saved /usr/bin/git give false, so there is no check; a
		// cleared path (null) is never verified either.
		final boolean verifyGit = gitExecutable != null && !java.util.Objects.equals(gitExecutable, initialGitExecutable);
		final boolean verifyHg = hgExecutable != null && !java.util.Objects.equals(hgExecutable, initialHgExecutable);
		if (!verifyGit && !verifyHg)
		{
			// Nothing to verify, so the continuation runs at once on the calling thread.
			runnable.run();
			return;
		}
		ProgressJobs.run(new ProgressJob(progressHost)
		{
			@Override
			protected UiResult execute(@NotNull ProgressMonitor progress, @NotNull CancelCheck cancelState, @NotNull FilterContext uiContext)
			{
				if (verifyGit)
				{
					try
					{
						ExecutableVerifier.verifyGit(gitExecutable, jobScheduler, uiContext);
					}
					catch (final CommandException ex)
					{
						// Returning here skips the Hg check and never runs the continuation, so
						// the settings are not applied further.
						return new UiResult()
						{
							@Override
							public void apply(@NotNull FilterContext uiContext)
							{
								ErrorDialogs.showError(new ValidationException(editor.getGitControl(), ex.getMessage(), ex.getDetails()), false, uiContext);
							}
						};
					}
				}
				if (verifyHg)
				{
					try
					{
						ExecutableVerifier.verifyHg(hgExecutable, jobScheduler, uiContext);
					}
					catch (final CommandException ex)
					{
						// Unlike the Git branch, null details are replaced with an empty string
						// before the exception is built.
						final String details = ex.getDetails();
						return new UiResult()
						{
							@Override
							public void apply(@NotNull FilterContext uiContext)
							{
								ErrorDialogs.showError(new ValidationException(editor.getHgControl(), ex.getMessage(), details != null ? details : ""), false, uiContext);
							}
						};
					}
				}
				// Reached only when every requested check passed; the continuation runs when this
				// result is applied.
				return new UiResult()
				{
					@Override
					public void apply(@NotNull FilterContext uiContext)
					{
						runnable.run();
					}
				};
			}
		}, jobScheduler, "Verifying executables", false, progressHost, uiContext);
	}
}
