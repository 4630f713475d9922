/*
 * Action host that also creates per-repository push options and supplies push form settings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface PushContext extends ActionHost {
	@NotNull
	PushOptionsView createOptions( @NotNull LocalRepository repo );

	@NotNull
	PushFormData getPushSettings();
}
