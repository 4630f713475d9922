/*
 * Opens a dialog with a status label, a table whose columns come from the provider, and OK and
 * Cancel buttons. The constructor shows "Loading..." and opens the dialog at once. The caller then
 * fills the table with setRepositories and may close the dialog with cancel or test isDisposed
 * first. Each row carries its repository object as data; OK reads the clone URL from it and passes
 * it to the callback.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

import com.syntevo.common.gui.GuiThread;

/**
 * The repositories of a hosting account in a table, with the provider's columns; OK hands the
 * chosen repository's clone URL to the callback. On the GUI thread.
 */
final class RepositoryListView {
  private final HostingProvider provider;
  private final Shell shell;
  private final Table table;
  private final Label status;

  RepositoryListView(@NotNull HostingProvider provider, @NotNull StringCallback callback, @NotNull FilterContext context) {
    this.provider = provider;
    final Shell parent = context.getShell();
    // Without a live parent shell, the dialog gets its own top-level shell on the GUI display and
    // is not application-modal.
    shell = parent != null && !parent.isDisposed() ? new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL)
                                                   : new Shell(GuiThread.getDisplay(), SWT.DIALOG_TRIM | SWT.RESIZE);
    shell.setText(provider.getTitle() + " Repositories");
    shell.setLayout(new GridLayout(2, false));
    status = new Label(shell, SWT.NONE);
    status.setText("Loading...");
    status.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
    table = new Table(shell, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
    table.setHeaderVisible(true);
    table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
    // One table column per provider column, in the same order. setRepositories relies on this
    // order to fill cell i from provider column i.
    for (Object column : provider.getColumns()) {
      final TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
      tableColumn.setText(((TextColumn)column).getTitle());
      tableColumn.setWidth(250);
    }
    final Button ok = new Button(shell, SWT.PUSH);
    ok.setText("OK");
    ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    ok.addListener(SWT.Selection, e -> {
      // Pressing OK with no row selected does nothing and leaves the dialog open. The table is
      // single-select, so at most one row can be chosen.
      if (table.getSelectionCount() == 1) {
        final String url = ((RepositoryInfo)table.getSelection()[0].getData()).getUrl();
        // The shell is disposed before the callback runs, so the callback always sees the dialog
        // already closed.
        shell.dispose();
        callback.accept(url);
      }
    });
    final Button cancel = new Button(shell, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.addListener(SWT.Selection, e -> shell.dispose());
    shell.setDefaultButton(ok);
    shell.setSize(560, 400);
    shell.open();
  }

  /**
   * Each call appends one row per element after any existing rows, and the status shows the size
   * of this call's list. Elements must be RepositoryInfo, because OK casts a row's data to that
   * type.
   */
  public void setRepositories(@NotNull List repositories) {
    status.setText(repositories.size() + " repositories");
    for (Object repository : repositories) {
      final TableItem item = new TableItem(table, SWT.NONE);
      item.setData(repository);
      final List columns = provider.getColumns();
      for (int i = 0; i < columns.size(); i++) {
        item.setText(i, ((TextColumn)columns.get(i)).formatValue(repository));
      }
    }
  }

  public void cancel() {
    // The guard lets cancel be called even after the user has already closed the dialog with OK or
    // Cancel.
    if (!shell.isDisposed()) {
      shell.dispose();
    }
  }

  public boolean isDisposed() {
    return shell.isDisposed();
  }
}
