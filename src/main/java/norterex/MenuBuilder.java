/*
 * Builds a single map of UiActions keyed by ActionKey, and makes every menu out of push items that
 * carry their key as data and perform the matching action. createActions must run first: it fills
 * the map, builds the menu bar with its View > Toolbar check items and applies the accelerators,
 * and the register methods, the pop-up factories, getToolMenu and updateAccelerators all look
 * actions up in that map. Items are enabled from their action when their menu shows, and every
 * action is updated whenever the log selection changes. Tool bar entries are kept as key names
 * through the SettingsLoader.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.syntevo.common.gui.GuiView;
import com.syntevo.shared.gui.KeyModifier;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Hg log window's actions and menus: the menu bar (Log, Edit, View with the Toolbar menu),
 * the context menus of the log, the branches and the output, and the tool bar's entries.
 * Accelerators can be changed with "settings.accelerators" (e.g. "refresh=Ctrl+R").
 */
final class MenuBuilder {

  /**
   * The key names are what the settings use, both for accelerator overrides and for tool bar
   * entries.
   */
  static final ActionKey REFRESH = new ActionKey("refresh");
  static final ActionKey COPY_ID = new ActionKey("copy-id");
  static final ActionKey SELECT_REF = new ActionKey("select-ref");
  static final ActionKey CLOSE = new ActionKey("close");
  static final ActionKey CLEAR_OUTPUT = new ActionKey("output.clear");
  static final ActionKey COPY = new ActionKey("copy");
  static final ActionKey CHERRY_PICK = new ActionKey("cherry-pick");
  static final ActionKey MERGE = new ActionKey("merge");
  /**
   * Passed as the default to the settings lookup of the tool bar entries.
   */
  private static final List<String> DEFAULT_TOOLBAR = Arrays.asList("refresh", "copy-id");

  private final ChangesView changesView;
  private final HgLogPage page;
  private final LogState logState;
  private final AppContext app;
  private final SelectionHost selectionHost;
  private final ChangesPanel changesPanel;
  private final SettingsLoader settingsLoader;
  private final OperationHost operationHost;
  private final MainToolBar mainToolBar;
  private final OutputPanel outputPanel;
  private final HgLogModel logModel;
  private final ToolBarHolder toolBarHolder;
  /**
   * item(), the Toolbar menu and updateAccelerators use the result of get without checking it, so
   * a key must be added here before it is put in a menu.
   */
  private final Map<ActionKey, UiAction> actions = new LinkedHashMap<>();
  /**
   * Every push item made by item(), in the bar and in the pop-ups; updateAccelerators walks them
   * and skips disposed ones.
   */
  private final List<MenuItem> actionItems = new ArrayList<>();
  /**
   * Holds only the pop-ups, never the menu bar.
   */
  private final List<Menu> menus = new ArrayList<>();
  private Menu menuBar;

  MenuBuilder(@NotNull ChangesView changesView, @NotNull HgLogPage page, @NotNull LogState logState, @NotNull AppContext app,
              @NotNull SelectionHost selectionHost, @NotNull ChangesPanel changesPanel, @NotNull SettingsLoader settingsLoader,
              @NotNull OperationHost operationHost, @NotNull MainToolBar mainToolBar, @NotNull OutputPanel outputPanel,
              @NotNull HgLogModel logModel, @NotNull ToolBarHolder toolBarHolder) {
    this.changesView = changesView;
    this.page = page;
    this.logState = logState;
    this.app = app;
    this.selectionHost = selectionHost;
    this.changesPanel = changesPanel;
    this.settingsLoader = settingsLoader;
    this.operationHost = operationHost;
    this.mainToolBar = mainToolBar;
    this.outputPanel = outputPanel;
    this.logModel = logModel;
    this.toolBarHolder = toolBarHolder;
  }

  /**
   * Makes the actions and the menu bar.
   */
  void createActions() {
    add(REFRESH, new UiAction("Refresh", "Loads the log again", page::reload)).setShortcut(SWT.F5, KeyModifier.NONE);
    add(COPY_ID, new UiAction("Copy Changeset ID", "Copies the id of the selected changeset", null) {
      @Override
      protected boolean canRun() {
        return changesView.getSelectedRevision() != null;
      }

      @Override
      protected void run() {
        // canRun checked that a revision is selected; here it is read again, so it must still be
        // selected.
        copyToClipboard(changesView.getSelectedRevision().getChangeset());
      }
    }).setShortcut('c', KeyModifier.PRIMARY_SHIFT);
    add(SELECT_REF, new UiAction("Show in Log", "Selects the changeset of the chosen branch or tag", null) {
      @Override
      protected boolean canRun() {
        return changesView.getRefPanel().getSelectedChangeset() != null;
      }

      @Override
      protected void run() {
        final ActionSource source = changesView.getRefPanel().getActivateSource();
        final Object value = source != null ? source.getValue() : null;
        // Not while the history loads: its rows are about to be replaced.
        if (value instanceof SelectionState && ((SelectionState)value).isDirty()) {
          return;
        }
        // select returns false when the changeset is not among the loaded rows, which is reported
        // in the status line.
        if (!logState.select(changesView.getRefPanel().getSelectedChangeset())) {
          page.setStatus("The changeset is not in the log.");
        }
      }
    });
    // One object serves all three roles the cherry-pick command takes, so they all see the same
    // page, view and log state.
    final HgLogOperations operations = new HgLogOperations(page, changesView, logState);
    add(CHERRY_PICK, new CherryPickCommand(operations, operations, operations, new com.syntevo.common.gui.PanelBuilder(), operationHost))
      .setLabel("Cherry-Pick...");
    add(MERGE, new UiAction("Merge", "Merges the selected changeset into the working copy", null) {
      @Override
      protected boolean canRun() {
        return operations.getSelectedCommit() != null;
      }

      @Override
      protected void run() {
        final CommitData commit = operations.getSelectedCommit();
        // The merge runs as an HgCherryPickOperation whose boolean argument is true, under the job
        // name "Merge".
        final RevisionId revision = new RevisionId(commit.getRevision().getChangeset());
        operationHost.getActionHandler().execute(new HgCherryPickOperation(commit.getRepository(), revision, true), new JobName("Merge"));
      }
    });
    add(CLOSE, new UiAction("Close", "Closes the log window", page::close)).setShortcut('w', KeyModifier.PRIMARY);
    add(CLEAR_OUTPUT, new UiAction("Clear Output", "Removes the commands from the output", outputPanel::clear));
    // Each view gets a key named "view." plus its name, e.g. a view named "files" gives
    // "view.files" and the label "Show " followed by its title.
    final List<ActionKey> viewKeys = new ArrayList<>();
    for (GuiView view : mainToolBar.getViews()) {
      final ActionKey key = new ActionKey("view." + view.getName());
      viewKeys.add(key);
      add(key, new UiAction("Show " + view.getTitle(), null, () -> mainToolBar.showView(view.getName())));
    }
    // Any selection change updates all actions, so their enabled state follows the selected
    // changeset.
    logState.onSelection(selection -> actions.values().forEach(UiAction::update));
    // The ref panel runs actions by key through this map, e.g. the key returned by getActionKey.
    changesView.getRefPanel().setActionRunner(key -> actions.get(key).perform());

    final Shell shell = page.getShell();
    menuBar = new Menu(shell, SWT.BAR);
    final Menu log = cascade(menuBar, "&Log");
    item(log, REFRESH);
    item(log, COPY_ID);
    item(log, SELECT_REF);
    item(log, CHERRY_PICK);
    item(log, MERGE);
    new MenuItem(log, SWT.SEPARATOR);
    item(log, CLOSE);
    final Menu edit = cascade(menuBar, "&Edit");
    item(edit, CLEAR_OUTPUT);
    final Menu viewMenu = cascade(menuBar, "&View");
    for (ActionKey key : viewKeys) {
      item(viewMenu, key);
    }
    new MenuItem(viewMenu, SWT.SEPARATOR);
    // The Toolbar submenu offers only these four actions as check items.
    final Menu toolbar = cascade(viewMenu, MessageKeys.TOOLBAR);
    for (ActionKey key : Arrays.asList(REFRESH, COPY_ID, SELECT_REF, CLEAR_OUTPUT)) {
      final MenuItem item = new MenuItem(toolbar, SWT.CHECK);
      item.setText(actions.get(key).getLabel());
      item.setData(key);
      item.addListener(SWT.Selection, e -> toggleToolBarEntry(key, item.getSelection()));
    }
    // The check marks are read again from toolBarHolder each time the menu shows, so they match
    // changes made elsewhere.
    toolbar.addListener(SWT.Show, e -> {
      for (MenuItem item : toolbar.getItems()) {
        item.setSelection(toolBarHolder.isShown((ActionKey)item.getData()));
      }
    });
    // Runs after all menu bar items exist, so each of them gets its accelerator.
    updateAccelerators();
  }

  /** Binds the changes view's Copy into the Edit menu. */
  void register(@NotNull ChangesPanel panel) {
    add(COPY, new UiAction("Copy", "Copies the selected text of the changes", panel::copy));
    // Needs createActions first, since it searches the menu bar; without an Edit menu the action
    // exists but gets no item.
    final Menu edit = MenuFactory.findMenu("Edit", menuBar);
    if (edit != null) {
      item(edit, COPY);
    }
  }

  /** The output's Clear Output runs in the output panel's own registry too. */
  void register(@NotNull OutputPanel panel) {
    // Adds no item; it only refreshes the existing action's state.
    final UiAction clear = actions.get(CLEAR_OUTPUT);
    clear.update();
  }

  @NotNull
  Menu createLogMenu(@NotNull Shell shell) {
    return popup(shell, COPY_ID, CHERRY_PICK, REFRESH);
  }

  @NotNull
  Menu createOutputMenu(@NotNull Shell shell) {
    return popup(shell, CLEAR_OUTPUT);
  }

  @NotNull
  Menu createRefMenu(@NotNull ActionKey activateKey) {
    // The activate key comes first, e.g. SELECT_REF from getActionKey.
    return popup(page.getShell(), activateKey, REFRESH);
  }

  /** The action run when a branch or tag is activated in the branches view. */
  @NotNull
  ActionKey getActionKey() {
    return SELECT_REF;
  }

  @NotNull
  Menu getMenuBar() {
    return menuBar;
  }

  /** The tool bar's entries from "settings.log.toolbar.hg". */
  @NotNull
  ToolMenu getToolMenu() {
    // Keeps the settings order, drops unknown names and takes a name only once; e.g. names
    // "copy-id", "nope", "copy-id", "refresh" give COPY_ID then REFRESH.
    final List<ActionKey> entries = new ArrayList<>();
    for (String name : settingsLoader.getToolBarEntries(DEFAULT_TOOLBAR)) {
      for (ActionKey key : actions.keySet()) {
        if (key.getName().equals(name) && !entries.contains(key)) {
          entries.add(key);
        }
      }
    }
    return new ToolMenu(entries, actions);
  }

  /**
   * Sets the menu items' accelerators: "settings.accelerators" overrides the defaults.
   */
  void updateAccelerators() {
    // Each item starts from its action's own accelerator and shortcut text.
    final Map<String, String> overrides = settingsLoader.getAccelerators();
    for (MenuItem item : actionItems) {
      if (item.isDisposed()) {
        continue;
      }
      final ActionKey key = (ActionKey)item.getData();
      final UiAction action = actions.get(key);
      int accelerator = action.getAccelerator();
      String text = action.getShortcutText();
      final String override = overrides.get(key.getName());
      if (override != null) {
        try {
          final KeyStroke stroke = KeyStroke.getInstance(override);
          // The modifier bits are ORed with the natural key, which is the form SWT menu items take
          // as an accelerator.
          accelerator = stroke.getModifierKeys() | stroke.getNaturalKey();
          text = stroke.format();
        }
        catch (ParseException | IllegalArgumentException e) {
          // A string that cannot be parsed is reported in the status line and the default is kept.
          page.setStatus("Unknown key '" + override + "' for " + key.getName());
        }
      }
      item.setAccelerator(accelerator);
      // A tab separates label and shortcut in an SWT menu item; the shortcut is added only when
      // there is an accelerator and its text is not empty, e.g. the override "Ctrl+R" on Refresh
      // appends a tab and the formatted stroke.
      item.setText(action.getLabel() + (accelerator != 0 && !text.isEmpty() ? "\t" + text : ""));
    }
  }

  void dispose() {
    // Only the pop-ups are disposed; the menu bar is not, and the actions map is kept.
    for (Menu menu : menus) {
      if (!menu.isDisposed()) {
        menu.dispose();
      }
    }
    menus.clear();
    // Once cleared, updateAccelerators no longer touches the old items.
    actionItems.clear();
  }

  @Nullable
  UiAction getAction(@NotNull ActionKey key) {
    return actions.get(key);
  }

  private UiAction add(@NotNull ActionKey key, @NotNull UiAction action) {
    // A second add with the same key replaces the earlier action; the action is returned so that
    // setShortcut can be chained.
    actions.put(key, action);
    return action;
  }

  private void toggleToolBarEntry(@NotNull ActionKey key, boolean shown) {
    // Rebuilds the list from the current entries, so a newly shown entry goes to the end: entries
    // refresh, copy-id plus a checked select-ref give refresh, copy-id, select-ref; unchecking
    // refresh leaves copy-id.
    final List<String> names = new ArrayList<>();
    for (ActionKey entry : getToolMenu().getEntries()) {
      names.add(entry.getName());
    }
    names.remove(key.getName());
    if (shown) {
      names.add(key.getName());
    }
    settingsLoader.setToolBarEntries(names);
  }

  private Menu cascade(@NotNull Menu parent, @NotNull String text) {
    final MenuItem item = new MenuItem(parent, SWT.CASCADE);
    item.setText(text);
    final Menu menu = new Menu(parent);
    item.setMenu(menu);
    // Each cascade refreshes its items' enabled state as it opens.
    menu.addListener(SWT.Show, e -> updateItems(menu));
    return menu;
  }

  private void item(@NotNull Menu menu, @NotNull ActionKey key) {
    final UiAction action = actions.get(key);
    final MenuItem item = new MenuItem(menu, SWT.PUSH);
    item.setText(action.getLabel());
    item.setData(key);
    // The listener keeps the action found now, not the key.
    item.addListener(SWT.Selection, e -> action.perform());
    actionItems.add(item);
  }

  private Menu popup(@NotNull Shell shell, @NotNull ActionKey... keys) {
    final Menu menu = new Menu(shell, SWT.POP_UP);
    for (ActionKey key : keys) {
      item(menu, key);
    }
    menu.addListener(SWT.Show, e -> updateItems(menu));
    menus.add(menu);
    // Reapplies the accelerators to every item, so the new pop-up's items show the same shortcuts
    // as the bar.
    updateAccelerators();
    return menu;
  }

  private void updateItems(@NotNull Menu menu) {
    for (MenuItem item : menu.getItems()) {
      // Separators, cascades and the Toolbar check items are skipped; only push items whose key is
      // in the map are updated.
      if ((item.getStyle() & SWT.PUSH) != 0 && item.getData() instanceof ActionKey && actions.containsKey(item.getData())) {
        final UiAction action = actions.get(item.getData());
        action.update();
        item.setEnabled(action.isEnabled());
      }
    }
  }

  private void copyToClipboard(@NotNull String text) {
    // A clipboard is made per call and disposed in finally, even if setContents throws.
    final Clipboard clipboard = new Clipboard(selectionHost.getDisplay());
    try {
      clipboard.setContents(new Object[]{text}, new Transfer[]{TextTransfer.getInstance()});
    }
    finally {
      clipboard.dispose();
    }
    // The status is set later through the UI access rather than inside this call.
    operationHost.getUiAccess().asyncExec(() -> page.setStatus("Copied " + text));
  }
}
