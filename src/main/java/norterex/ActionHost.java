package norterex;

/**
 * What hosts a window's actions and gives them their services (e.g. PushContext).
 */
public interface ActionHost {
}
