/*
 * Button action that lets the SelectionValidator pick text and inserts the result into a commit
 * message field. It can run only while the validator reports valid, and it passes itself as the
 * insert target.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

class SelectFromLogAction extends UiAction implements InsertTarget {
	
	private final FilterContext filterContext;
	private final Text text;
	private final SelectionValidator validator;
	
	public SelectFromLogAction(final Text text, final SelectionValidator validator, final FilterContext filterContext) {
		super();
		if (text == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (validator == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (filterContext == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		this.text = text;
		this.validator = validator;
		this.filterContext = filterContext;
		this.setLabel(Labels.withEllipsis("Select from Log"));
		this.update();
	}
	
	@Override
	protected boolean canRun() {
		return super.canRun() && this.validator.isValid();
	}
	
	@Override
	protected void run() {
		this.validator.perform(this, this.filterContext);
	}
	
	/**
	 * The insert replaces the current selection. For example, "abcdefghij" with selection 2..5 and
	 * inserted "xy" drops from 10 to 9 characters, so the new selection is 2..4, exactly the
	 * inserted text. An empty selection at 3 with "ab" becomes 3..5.
	 */
	public void insertText(final String text) {
		if (text == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		final Point selection = this.text.getSelection();
		final int charCount = this.text.getCharCount();
		this.text.insert(text);
		final int newCharCount = this.text.getCharCount();
		// keeps the selection covering the inserted text
		this.text.setSelection(selection.x, selection.y + newCharCount - charCount);
		this.text.setFocus();
	}
	
	public void insertText(final Object value) {
		this.insertText((String) value);
	}
}
