package norterex;

/**
 * The preferences of one window as it holds them while it is open.
 */
public final class PreferencesState {
}
