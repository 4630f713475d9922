/*
 * Maps menu kinds to SWT style bits; CONTEXT is a pop-up.
 */
package norterex;

import org.eclipse.swt.SWT;

public enum MenuKind {
  CONTEXT(SWT.POP_UP);

  final int style;

  MenuKind(int style) {
    this.style = style;
  }
}
