package norterex;

/**
 * The background queue that loads the data of a view.
 */
public interface ViewDataSource extends TaskQueue {
}
