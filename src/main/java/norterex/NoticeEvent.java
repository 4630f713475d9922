package norterex;

/**
 * A notice for the user.
 */
public interface NoticeEvent {
}
