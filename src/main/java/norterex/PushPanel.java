/*
 * Settings page with a single checkbox that edits the forced-push flag, copied to and from
 * PushFormData. createControl must run first, because it creates the checkbox that the other
 * methods use.
 */
package norterex;

import com.syntevo.common.gui.Composites;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class PushPanel {
	private CheckBoxField forcedField;

	public String getTitle() {
		return "Push";
	}

	@NotNull
	public Control createControl( @NotNull Composite parent ) {
		if ( parent == null ) {
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		Composite panel = Composites.createComposite( parent );
		forcedField = new CheckBoxField( "Allow 'forced' push", panel );
		GridLayoutHelper layout = new GridLayoutHelper( panel );
		layout.setDefaults();
		layout.setCompact();
		layout.add( forcedField.getControl(), 0, 0, 1, 1, true, true, true, false );
		if ( panel == null ) {
			throw new IllegalStateException( "@NotNull method must not return null" );
		}
		return panel;
	}

	public void setRefSource( BindingContext ctx ) {
		forcedField.bind( ctx );
	}

	/**
	 * applySettings fills the checkbox from stored data, and readSettings writes its state back.
	 */
	public void applySettings( PushFormData data ) {
		forcedField.setChecked( data.getForced() );
	}

	public void readSettings( PushFormData data ) {
		data.setForced( forcedField.isChecked() );
	}
}
