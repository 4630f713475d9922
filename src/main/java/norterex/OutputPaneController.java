/*
 * Owns the output pane of command entries. The model lives here, while the tree and the tool bar
 * are filled in by ToolBarPanel when the pane builds its controls. So createToolBar has to run,
 * and the pane's controls must exist, before any method that touches the tree. createCommand runs
 * a CommandFactory synchronously on the UI thread and blocks until the new session is returned.
 */
package norterex;

import com.syntevo.shared.gui.KeyModifier;
import com.syntevo.shared.gui.PaneContainer;
import com.syntevo.shared.gui.ToolBarPane;
import com.syntevo.shared.gui.UiThread;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

public final class OutputPaneController {
	
	/**
	 * Registers the clear-output action with Backspace plus the primary modifier as its shortcut,
	 * and appends its key to the action list.
	 */
	public static void addClearOutputButton(final ActionKey key, final ActionRegistry registry, final ActionList actions) {
		if (key == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (registry == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (actions == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		registry.register(key, "Clear Output", "Clear output pane.").setShortcut(SWT.BS, KeyModifier.PRIMARY).setIcon(BaseIcons.getSmallClearIcon());
		actions.add(key);
	}
	
	public final UiAction getClearAction() {
		final UiAction action = this.model.getClearAction();
		if (action == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return action;
	}
	
	public void attachMenu(final Menu menu) {
		this.commands.setMenu(menu);
	}
	
	public ToolBarPane createToolBar(final String id, final PaneContainer container) {
		return this.toolBarPanel = new ToolBarPanel(this, id, OutputPaneTexts.getTitle(), container);
	}
	
	public CommandSession createCommand(final OutputPrinter printer) {
		if (printer == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		final CommandSession session = (CommandSession)UiThread.syncExec(new CommandFactory(this, printer));
		if (session == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return session;
	}
	
	public void placeToolBar(final Item item, final ActionDispatcher actionDispatcher) {
		item.add(new ToolBarItem(this.toolBar, false), actionDispatcher);
	}
	
	public void showCommandBar() {
		this.commands.setCommandBarVisible(true);
	}
	
	/**
	 * Hiding the command bar also empties the model; showing it keeps whatever the model holds.
	 */
	public void hideCommandBar() {
		this.model.clear();
		this.commands.setCommandBarVisible(false);
	}
	
	/**
	 * The cursor follows the selectable's busy state through a CursorUpdater listener.
	 */
	public void registerCursor(final Selectable selectable) {
		if (selectable == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		selectable.addListener(new CursorUpdater(this, selectable));
	}
	
	final CommandListModel model;
	/**
	 * Set by createToolBar, and also handed to each CommandOutputLog as the view to activate.
	 */
	ToolBarPane toolBarPanel;
	CommandTree commands;
	ToolBar toolBar;
	
	public OutputPaneController() {
		super();
		this.model = new CommandListModel();
	}
}
