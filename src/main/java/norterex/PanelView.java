package norterex;

/**
 * What a window shows of a panel.
 */
public interface PanelView {
}
