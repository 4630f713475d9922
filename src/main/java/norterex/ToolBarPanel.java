/*
 * Pane that builds the output pane's tool bar and command tree and stores both in the shared
 * OutputPaneController. The tree gets the controller's model, hides its header and command bar,
 * and has a minimum size of 100 by 50. Its control is the pane's only focus control.
 */
package norterex;

import com.syntevo.shared.gui.FramedComposite;
import com.syntevo.shared.gui.PaneContainer;
import com.syntevo.shared.gui.SizeHints;
import com.syntevo.shared.gui.ToolBarPane;
import com.syntevo.shared.gui.WidgetFactory;
import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class ToolBarPanel extends ToolBarPane {
	
	final OutputPaneController controller;
	
	ToolBarPanel(final OutputPaneController controller, final String id, final String title, final PaneContainer container) {
		super(id, title, container);
		// The superclass builds the controls later (create()), so the controller is already set
		// when the overridden create methods run.
		this.controller = controller;
	}
	
	@Override
	protected Control createToolBarControl(final Composite composite) {
		if (composite == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Stored on the controller so that placeToolBar can add items to it later.
		this.controller.toolBar = WidgetFactory.createToolBar(composite);
		if (this.controller.toolBar == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return this.controller.toolBar;
	}
	
	@Override
	protected Control createContent(final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		final FramedComposite frame = FramedComposite.create(parent);
		// Stored on the controller before use; CommandFactory, CursorUpdater and the session
		// classes all reach the tree through this field.
		this.controller.commands = CommandTrees.create(frame.getContent(), false, new Point(100, 50), new CommandLabelProvider());
		this.controller.commands.setModel(this.controller.model);
		this.controller.commands.setHeaderVisible(false);
		// The command bar starts hidden until OutputPaneController.showCommandBar shows it.
		this.controller.commands.setCommandBarVisible(false);
		SizeHints.setMinimumSize(this.controller.commands.getControl(), new Point(100, 50));
		final Composite control = frame.getControl();
		if (control == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return control;
	}
	
	@Override
	protected Set getFocusControls() {
		return Collections.singleton(this.controller.commands.getControl());
	}
}
