/*
 * Builds and drives the commit message area: a message text field with text assist, a
 * select-from-log button, and a status line below them. createControl creates the field and the
 * button, so it must run before any other instance method, since each of them dereferences these.
 * A DirtyTrackingListener sets messageEntered on the first text change, and getMessageError reads
 * that flag.
 */
package norterex;

import com.syntevo.shared.gui.WidgetFactory;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public final class CommitMessagePanel {
	
	/**
	 * Creates the default field: 300 wide and resizable, with the height hint fixed at 75 by
	 * createMessageFieldWithWidth.
	 */
	public static MessageField createMessageField(final String label, final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		final MessageField field = createMessageFieldWithWidth(label, true, 300, parent);
		if (field == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return field;
	}
	
	/**
	 * Width is a size hint paired with a fixed height hint of 75. The text argument is passed to
	 * MessageTextField as given.
	 */
	public static MessageField createMessageFieldWithWidth(final String text, final boolean resizable, final int width, final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		final MessageTextField textField = new MessageTextField(text, true, resizable, parent);
		textField.setSizeHint(new Point(width, 75));
		if (textField == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return textField;
	}
	
	/**
	 * Set by createControl and null until then.
	 */
	private MessageField messageField;
	private Button selectButton;
	
	public CommitMessagePanel() {
		super();
	}
	
	public MessageField getMessageField() {
		return this.messageField;
	}
	
	public String getMessage() {
		return this.messageField.getText();
	}
	
	public void setMessage(final String message) {
		this.messageField.setText(message);
	}
	
	public String getMessageError() {
		return (this.getMessage() != null) ? null : (this.messageEntered ? "Enter a commit message describing (the reason for) the commit." : "");
	}
	
	public Control createControl(final SelectionValidator selectionValidator, final TextAssist assist, final boolean topSpacing, final FilterContext owner, final Composite composite) {
		if (selectionValidator == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (assist == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (owner == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (composite == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
		final Composite container = WidgetFactory.createComposite(composite);
		this.messageField = createMessageField("Commit Message", container);
		this.messageField.initialize();
		TextAssists.attach(this.messageField.getTextControl(), assist);
		this.selectButton = ActionButtons.create(new SelectFromLogAction(this.messageField.getTextControl(), selectionValidator, owner), container);
		// Uses three columns: the field in column 0, a fixed-width middle column of 100, and the
		// button in column 2. The status control spans all three on its own row below.
		final GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(container);
		gridLayoutHelper.addColumn();
		gridLayoutHelper.addFixedColumn(100);
		gridLayoutHelper.addColumn();
		if (topSpacing) {
			gridLayoutHelper.addSpacingRow();
		}
		final int row = gridLayoutHelper.addFillRow();
		gridLayoutHelper.add(this.messageField.getControl(), row, 0, 1, 1, false, true, true, true);
		gridLayoutHelper.add(this.selectButton, row, 2, 1, 1, false, true, false, true);
		gridLayoutHelper.addSpacingRow();
		gridLayoutHelper.addSpanned(this.messageField.getStatusControl(), gridLayoutHelper.addRow(), 0, 1, 3);
		return container;
	}
	
	public void clearMessage() {
		this.messageField.clear();
	}
	
	public void addMessageListener(final TextChangeListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// The wrapper marks the panel as having received input before it forwards each change to
		// the caller's listener.
		this.messageField.addChangeListener(new DirtyTrackingListener(this, listener));
	}
	
	public void attachTo(final BindingContext bindingContext) {
		if (bindingContext == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.messageField.registerWith(bindingContext);
		bindingContext.bind(this.selectButton);
	}
	
	/**
	 * Starts false and becomes true on the first text change passed through the wrapper that
	 * addMessageListener installs.
	 */
	boolean messageEntered;
	
	public void setEditable(final boolean editable) {
		this.selectButton.setEnabled(editable);
		this.setEditing(editable);
	}
	
	/**
	 * Does nothing when the field is already in the requested state, so the selection is left
	 * alone. Becoming editable selects all the text; becoming read-only moves the caret to 0 and
	 * clears the selection.
	 */
	private void setEditing(final boolean editing) {
		if (this.messageField.isEditable() == editing) {
			return;
		}
		final Text text = this.messageField.getTextControl();
		if (editing) {
			TextSelections.selectAll(text);
		}
		else {
			text.setSelection(0);
		}
		this.messageField.setEditable(editing);
	}
}
