package com.syntevo.q.gui;

import com.syntevo.base.gui.RadioGroup;

/**
 * Radio buttons of which one is selected: the radio group under the name the dialogs use.
 */
public final class ButtonGroup extends RadioGroup {
}
