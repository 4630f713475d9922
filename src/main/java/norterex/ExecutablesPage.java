package norterex;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.syntevo.shared.gui.Composites;
import com.syntevo.shared.gui.GuiSupport;
import com.syntevo.shared.gui.Labels;

public final class ExecutablesPage implements PreferencesPage
{
	final ExecutablesEditor editor = new ExecutablesEditor();
	final JobScheduler jobScheduler;
	private final int width;
	private final UiContext uiContext;
	private GitExecutableSettings gitSettings;
	private HgExecutableSettings hgSettings;
	private File initialGitExecutable;
	private File initialHgExecutable;

	public ExecutablesPage(JobScheduler jobScheduler, int width, UiContext uiContext)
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
		Composite composite = Composites.createPlain(parent);
		// The editor control is created before the layout so it can be placed in the grid below
		// the hint label.
		Control editorControl = editor.createControl("Executables", uiContext, null, composite);
		GridLayoutBuilder layout = new GridLayoutBuilder(composite);
		layout.addFillColumn();
		layout.addGap();
		layout.addRow();
		layout.addGap();
		layout.add(Labels.createWrapping("In order to use all NorteRex/Hg functionality, you need to have command line Git or Mercurial installed on your system. Provide here the full path to the installed 'git' or 'hg' executable.",
				GuiSupport.get().getHintStyle(), width, composite), 0, 0);
		layout.add(editorControl, 2, 0);
		return composite;
	}

	public void load(GitExecutableSettings gitSettings, HgExecutableSettings hgSettings)
	{
		this.gitSettings = gitSettings;
		this.hgSettings = hgSettings;
		// Remembers the loaded paths so that apply() verifies only the executables the user
		// changed.
		initialGitExecutable = gitSettings.getExecutable();
		initialHgExecutable = hgSettings.getExecutable();
		editor.setGitExecutable(initialGitExecutable, true);
		editor.setHgExecutable(initialHgExecutable, true);
	}

	public void save() throws ValidationException
	{
		File gitExecutable = editor.getGitExecutable();
		File hgExecutable = editor.getHgExecutable();
		// At least one executable is required; a missing one alone is accepted.
		if (gitExecutable == null && hgExecutable == null)
		{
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
		// A cleared or unchanged path needs no verification.
		final boolean verifyGit = gitExecutable != null && !ObjectUtil.equal(gitExecutable, initialGitExecutable);
		final boolean verifyHg = hgExecutable != null && !ObjectUtil.equal(hgExecutable, initialHgExecutable);
		if (!verifyGit && !verifyHg)
		{
			// With nothing to verify, the continuation runs immediately on the calling thread.
			runnable.run();
			return;
		}
		ProgressJobs.run(new ProgressJob(progressHost)
		{
			@Override
			protected UiResult execute(@NotNull ProgressReporter progress, @NotNull CancelState cancelState, @NotNull UiContext uiContext)
			{
				// Git is checked first; if it fails, Hg is not verified and the continuation does
				// not run.
				if (verifyGit)
				{
					try
					{
						ExecutableVerifier.verifyGit(gitExecutable, jobScheduler, uiContext);
					}
					catch (final CommandException ex)
					{
						return new UiResult()
						{
							@Override
							public void apply(@NotNull UiContext uiContext)
							{
								ErrorDialogs.show(new ValidationException(editor.getGitControl(), ex.getMessage(), ex.getDetails()), uiContext);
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
						final String details = ex.getDetails();
						return new UiResult()
						{
							@Override
							public void apply(@NotNull UiContext uiContext)
							{
								// The Hg error details may be null, so an empty string is used in
								// their place.
								ErrorDialogs.show(new ValidationException(editor.getHgControl(), ex.getMessage(), details != null ? details : ""), uiContext);
							}
						};
					}
				}
				// The continuation runs only after every changed executable has passed
				// verification.
				return new UiResult()
				{
					@Override
					public void apply(@NotNull UiContext uiContext)
					{
						runnable.run();
					}
				};
			}
		}, jobScheduler, "Verifying executables", false, progressHost, uiContext);
	}
}
