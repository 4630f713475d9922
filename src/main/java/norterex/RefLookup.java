package norterex;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * Looks up control file settings by name, where the name may be null.
 */
public interface RefLookup {
	@Nullable
	ControlFileSettings lookup(@NonNls @Nullable String name);

	void reset();
}
