/*
 * Preferences page that builds four project-related controls: two check boxes and two three-way
 * combos. It binds them to one context and places them in a grid, then copies values between them
 * and GeneralPreferences. createControl must run before loadSettings or saveSettings, because
 * those use the fields it assigns. Each combo maps its third option to null, so the matching
 * preferences are nullable Booleans.
 */
package norterex;

import com.syntevo.base.gui.Composites;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ProjectStartupSettingsPage implements PreferencesPage {
    private ComboField projectOpenCombo;
    private CheckBoxField startupCheckBox;
    private ComboField expandRootsCombo;
    private CheckBoxField reminderCheckBox;

    @Override
    public String getTitle() {
        return "Project";
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Composite control = Composites.create(parent);

        startupCheckBox = new CheckBoxField("Open the last used project on start-up", control);

        Composite openInGroup = Composites.create(control);
        // The options map to true, false and null; choosing Ask therefore stores null through
        // saveSettings.
        projectOpenCombo = ComboField.create("Open Project", new ComboOptions(), openInGroup);
        projectOpenCombo.addOption("In new window", true);
        projectOpenCombo.addOption("In current window", false);
        projectOpenCombo.addOption("Ask", null);
        projectOpenCombo.build();

        Composite expandRoots = Composites.create(control);
        expandRootsCombo = ComboField.create("Expand repository root directories when opening a project", new ComboOptions(), expandRoots);
        expandRootsCombo.addOption("Always", true);
        expandRootsCombo.addOption("Never", false);
        expandRootsCombo.addOption("Only projects with one repository", null);
        expandRootsCombo.build();

        reminderCheckBox = new CheckBoxField("Show reminder when closing a project with pushable commits", control);

        // All four fields join one binding context, which is applied once after every field is
        // bound.
        BindingContext context = BindingContext.create();
        projectOpenCombo.bind(context);
        startupCheckBox.bind(context);
        expandRootsCombo.bind(context);
        reminderCheckBox.bind(context);
        context.apply();

        // The four spacer calls separated by gaps give seven slots, and the four controls are
        // placed at the even indices 0, 2, 4 and 6.
        GridLayoutHelper layout = new GridLayoutHelper(control);
        layout.begin();
        layout.spacer();
        layout.gap();
        layout.spacer();
        layout.gap();
        layout.spacer();
        layout.gap();
        layout.spacer();

        layout.place(startupCheckBox.getControl(), 0, 0, 1, 1, true, true, true, false);
        // Only the two check boxes pass true as the second flag; the combo containers pass false
        // there.
        layout.place(openInGroup, 2, 0, 1, 1, true, false, true, false);
        layout.place(expandRoots, 4, 0, 1, 1, true, false, true, false);
        layout.place(reminderCheckBox.getControl(), 6, 0, 1, 1, true, true, true, false);

        return control;
    }

    /**
     * The fields are null until createControl has run, so this call fails if it comes first.
     */
    public void loadSettings(GeneralPreferences settings) {
        projectOpenCombo.setValue(settings.getOpenProjectInNewWindow());
        startupCheckBox.setChecked(settings.isReopenLastUsedProjectOnStartUp());
        expandRootsCombo.setValue(settings.getAutoExpandRepositoryRoots());
        reminderCheckBox.setChecked(settings.isShowWarningUnpushedChanges());
    }

    public void saveSettings(GeneralPreferences settings) {
        // The casts rely on each combo holding only the Boolean or null values added in
        // createControl.
        settings.setOpenProjectInNewWindow((Boolean) projectOpenCombo.getValue());
        settings.setReopenLastUsedProjectOnStartUp(startupCheckBox.isChecked());
        settings.setAutoExpandRepositoryRoots((Boolean) expandRootsCombo.getValue());
        settings.setShowWarningUnpushedChanges(reminderCheckBox.isChecked());
    }
}
