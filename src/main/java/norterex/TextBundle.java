package norterex;

/**
 * Base of the classes that hold the user-facing texts of one area as static getters.
 */
public class TextBundle {
  /**
   * Protected so only subclasses are made; their getters are static.
   */
  protected TextBundle() {
  }
}
