/*
 * Reacts to the settings keys the page registered: accelerator changes update the menu shortcuts,
 * and log toolbar changes rebuild the toolbar. A single notification can trigger both.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class LogSettingsListener implements SettingsListener {

  final HgLogPage page;

  LogSettingsListener(final HgLogPage page) {
    this.page = page;
  }

  public void settingsChanged(@NotNull final Set keys) {
    if (keys.contains("settings.accelerators")) {
      page.menuBuilder.updateAccelerators();
    }
    if (keys.contains("settings.log.toolbar.hg")) {
      page.updateToolBar();
    }
  }

}
