/*
 * Callback for one status scan. It counts every entry in a shared one-element array and prints
 * each changed entry as its work-tree code, index code and path. It also queues each nested
 * repository directory as a File under the current root, for the caller to scan next. It never
 * cancels the scan and supplies no labels.
 */
package norterex;

import java.io.File;
import java.io.PrintStream;
import java.util.List;

final class ScanListener implements ScanCallback {
    final int[] counter;
    final PrintStream out;
    final List pendingDirs;
    final File currentDir;

    ScanListener(int[] counter, PrintStream out, List pendingDirs, File currentDir) {
        this.counter = counter;
        this.out = out;
        this.pendingDirs = pendingDirs;
        this.currentDir = currentDir;
    }

    public void onEntry(FileEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The count is taken before the filter, so unchanged files also add to the total.
        this.counter[0] = this.counter[0] + 1;
        WorkTreeStatus state = entry.getWorkTreeStatus();
        // A null index status never counts as unchanged, so such an entry is printed with a space
        // for its index code.
        IndexStatus stage = entry.getIndexStatus();
        // entries without any change are not printed
        if (RefNameSets.isUnchanged(state.getState()) && stage != null && stage.getState() == IndexState.UNMODIFIED) {
            return;
        }
        char workTreeCode = state.getState().getCode();
        char indexCode = stage != null ? stage.getState().getCode() : ' ';
        this.out.println("  " + workTreeCode + " " + indexCode + "   " + entry.getPath());
    }

    public void onDirectory(DirectoryEntry directory, RefMode mode) {
        if (directory == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (mode == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            if (DirectoryKinds.isRepository(directory.getKind())) {
                this.pendingDirs.add(new File(this.currentDir, directory.getPath().getRelativePath()));
            }
        }
    }

    public String getLabel(RefConstants path) {
        return null;
    }

    public boolean isCancelled() {
        return false;
    }
}
