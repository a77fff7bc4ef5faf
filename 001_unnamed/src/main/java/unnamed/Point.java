/*
 * Pairs two integer coordinates, stored as package-visible mutable fields.
 */
package unnamed;

final class Point {

    int posX, posY;

    public Point(int x, int y) {
        posX = x;
        posY = y;
    }
}
