/*
 * Serves preferences by loading settings from the context's preferences store anew on each call,
 * while the state returned is the object supplied at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PreferencesImpl implements PreferencesAccess {

  private final AppController owner;

  @NotNull
  private final AppContext context;

  @NotNull
  private final PreferencesState state;

  PreferencesImpl(AppController aOwner, AppContext aContext, PreferencesState aState) {
    owner = aOwner;
    context = aContext;
    state = aState;
  }

  @Override
  @NotNull
  public Settings getSettings() {
    return context.getPreferencesStore().loadSettings();
  }

  @Override
  @NotNull
  public PreferencesState getState() {
    return state;
  }

}
