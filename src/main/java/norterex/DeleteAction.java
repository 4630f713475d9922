/*
 * Deletes local files and directories of a repository, either permanently or via the system trash.
 * confirmAndDelete asks the user through a dialog, and the dialog's handler calls performDelete
 * with the chosen recursive and trash flags. performDelete runs the subclass's operation on the
 * JobRunner. deleteFiles is the static worker that removes paths with progress, cancellation and
 * change notification.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class DeleteAction {
	
	public static void deleteFiles(final List list, final boolean recursively, final boolean toTrash, final LocalRepository repository, final FileChangeNotifier notifier, final ProgressMonitor progressMonitor, final CancelCheck cancelCheck, final Log log) throws RebaseException {
		log.info("Delete " + list + " from " + repository + " (moveToTrash=" + toTrash + ", recursively=" + recursively + ")");
		cancelCheck.setCancelable(true);
		// Paths are sorted before deletion. A cancel stops at the next path and leaves the
		// remaining ones in place, and paths that no longer exist are skipped.
		for (final RefConstants refConstants : (Iterable<RefConstants>) new ProgressIterable(SortedPaths.of(list), progressMonitor)) {
			if (cancelCheck.isCancelled()) {
				return;
			}
			final File file = repository.getFile(refConstants);
			if (!file.exists()) {
				continue;
			}
			// A directory under the recursive flag is announced to the notifier before removal and
			// deleted as a whole. Without the flag, a directory takes the file branch, where
			// File.delete fails on a non-empty directory and throws.
			if (recursively && file.isDirectory()) {
				progressMonitor.setMessage(Labels.progressMessage("Deleting directory " + file.getAbsolutePath()));
				notifier.fileChanged(refConstants, RefMode.DIRECTORY, false);
				if (toTrash) {
					moveToTrash(file);
				}
				else {
					if (FileUtils.delete(file)) {
						continue;
					}
					throw new RebaseException("Could not recursively delete '" + file.getAbsolutePath() + "'.");
				}
			}
			else {
				progressMonitor.setMessage(Labels.progressMessage("Deleting file " + file.getAbsolutePath()));
				if (toTrash) {
					moveToTrash(file);
				}
				else if (!file.delete()) {
					throw new RebaseException("Could not delete '" + file.getAbsolutePath() + "'.");
				}
				// A file is reported only after a successful delete or move; a failure throws
				// first, so no notification is sent.
				notifier.fileChanged(refConstants, RefMode.FILE, false);
			}
		}
	}
	
	/**
	 * Turns an IOException from the trash into a RebaseException that names the file.
	 */
	private static void moveToTrash(final File file) throws RebaseException {
		try {
			Trash.moveToTrash(new File[] { file });
		}
		catch (IOException ex) {
			throw new RebaseException("Could not move '" + file.getAbsolutePath() + "' to trash.");
		}
	}
	
	private final JobRunner target;
	
	private final FilterContext filterContext;
	
	protected DeleteAction(final JobRunner target, final FilterContext filterContext) {
		super();
		if (target == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (filterContext == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.target = target;
		this.filterContext = filterContext;
	}
	
	public final void confirmAndDelete(final SelectedFiles selection, final DirectorySelection directorySelection) {
		if (selection == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (directorySelection == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		// Selected files are deleted without recursion. With no files selected, the selected
		// directory's paths are collected and deleted recursively. Where the trash is supported,
		// the dialog's confirm choice moves the items to the trash and its other choice deletes
		// them permanently; otherwise only permanent deletion is offered.
		final String label = DeleteTexts.getLabel();
		if (selection.hasFiles()) {
			final Collection files = selection.getFiles();
			final String confirmMessage = DeleteTexts.getConfirmMessage(files);
			if (Trash.isSupported()) {
				ChoiceDialog.create(label, confirmMessage, DeleteTexts.getTrashWarning(), DeleteTexts.getTrashLabel(), DeleteTexts.getButtonLabel(), true, true, this.filterContext).setAction(new DeleteCollectionConfirmAction(this, files));
			}
			else {
				new ConfirmDialog(label, confirmMessage, DeleteTexts.getPermanentWarning(), DeleteTexts.getButtonLabel(), true, null, this.filterContext).open(new DeleteCollectionCancelAction(this, files));
			}
		}
		else {
			final String recursiveConfirmMessage = DeleteTexts.getRecursiveConfirmMessage(Checks.notNull(directorySelection.getDirectory()).getPath());
			final ArrayList list = new ArrayList();
			directorySelection.collectPaths(list);
			if (Trash.isSupported()) {
				ChoiceDialog.create(label, recursiveConfirmMessage, DeleteTexts.getTrashWarningDetail(), DeleteTexts.getTrashLabel(), DeleteTexts.getButtonLabel(), true, true, this.filterContext).setAction(new DeleteListConfirmAction(this, list));
			}
			else {
				new ConfirmDialog(label, recursiveConfirmMessage, DeleteTexts.getPermanentWarningDetail(), DeleteTexts.getButtonLabel(), true, null, this.filterContext).open(new DeleteListCancelAction(this, list));
			}
		}
	}
	
	protected abstract LoaderFactory<TaskContext> createOperation(final Collection files, final boolean recursively, final boolean toTrash);
	
	/**
	 * The job name follows the trash flag: Move to Trash when true, Delete when false.
	 */
	final void performDelete(final Collection collection, final boolean recursively, final boolean toTrash) {
		this.target.run(this.createOperation(collection, recursively, toTrash), new JobName(DeleteTexts.getActionLabel(toTrash)));
	}
}
