/*
 * Remembered reset mode; a null mode makes ResetDialog preselect mixed.
 */
package norterex;

public interface ResetModeHolder {
    public ResetMode getMode();

    public void setMode(ResetMode mode);
}
