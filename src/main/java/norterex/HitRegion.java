/*
 * A horizontal range [startX, endX) on one canvas row that maps to item.
 */
package norterex;

final class HitRegion {
    final Object item;
    final int startX;
    final int endX;

    HitRegion(Object item, int startX, int endX) {
        this.item = item;
        this.startX = startX;
        this.endX = endX;
    }
}
