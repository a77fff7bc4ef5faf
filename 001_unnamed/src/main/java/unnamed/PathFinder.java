/*
 * Runs an A*-style search for a four-way path inside a window of at most 11 by 15 cells centred on
 * the start and clamped to the map. Terrain bytes are step costs, and 7 means impassable. Each
 * cell is opened with a parent direction and scored as cost so far plus Manhattan distance to the
 * goal, and each round closes the lowest-scoring open cell until the goal is picked or nothing
 * stays open. All state is static and rebuilt on every call, so nodes, goalX and goalY describe
 * only the latest search, in window-relative coordinates.
 */
package unnamed;

public final class PathFinder {

    private static short openCount;
    private static short closedCount;
    private static byte[][] terrain;
    private static short windowWidth;
    private static short windowHeight;
    private static short minX;
    private static short maxX;
    private static short minY;
    private static short maxY;
    private static short startX;
    private static short startY;
    public static short goalX;
    public static short goalY;
    /**
     * Closed set: cells already expanded, which isBlocked treats as walls.
     */
    private static boolean[][] visited;
    // Per cell: open flag, cost so far, distance to goal, score, direction to the parent cell.
    public static short[][][] nodes;

    private static void markVisited(short x, short y) {
        visited[y][x] = true;
        closedCount++;
    }

    private static void openNode(short x, short y) {
        nodes[y][x][0] = 1;
        openCount++;
    }

    private static void closeNode(short x, short y) {
        nodes[y][x][0] = 0;
        openCount--;
    }

    /**
     * Blocked means outside the window, already closed, or terrain 7, so one test covers all three
     * for every neighbour.
     */
    private static boolean isBlocked(short x, short y) {
        if (x < 0 || x >= windowWidth || y < 0 || y >= windowHeight) return true;
        if (visited[y][x]) return true;
        return terrain[y][x] == 7;
    }

    /**
     * Direction codes point at the parent: 1 above, 2 below, 3 left, 4 right. It must be set
     * before relax, which reads it.
     */
    private static void setDirection(short x, short y, short dir) {
        nodes[y][x][4] = dir;
    }

    /**
     * Cost so far is the parent's cost plus this cell's terrain; with direction 0 only the terrain
     * counts. Example: parent cost 10, terrain 2, and target 3 columns and 1 row away give cost
     * 12, distance 4, score 16.
     */
    private static void relax(short x, short y, short targetX, short targetY) {
        short cost;
        switch (nodes[y][x][4]) {
            case 1: cost = (short) (nodes[y - 1][x][1] + terrain[y][x]); break;
            case 2: cost = (short) (nodes[y + 1][x][1] + terrain[y][x]); break;
            case 3: cost = (short) (nodes[y][x - 1][1] + terrain[y][x]); break;
            case 4: cost = (short) (nodes[y][x + 1][1] + terrain[y][x]); break;
            default: cost = terrain[y][x]; break;
        }
        nodes[y][x][1] = cost;
        nodes[y][x][2] = (short) (Math.abs(x - targetX) + Math.abs(y - targetY));
        nodes[y][x][3] = (short) (nodes[y][x][1] + nodes[y][x][2]);
    }

    public static boolean findPath(short mapW, short mapH, byte[] map, short fromX, short fromY, short toX, short toY) {
        visited = null;
        nodes = null;
        terrain = null;
        closedCount = 0;
        openCount = 0;

        // Example: fromX 2 on a 20-wide map gives minX 0 after clamping and maxX 7, so the window
        // is 8 wide and startX is 2.
        minX = (short) (fromX - 5);
        if (minX < 0) minX = 0;
        maxX = (short) (fromX + 5);
        if (maxX > mapW - 1) maxX = (short) (mapW - 1);
        minY = (short) (fromY - 7);
        if (minY < 0) minY = 0;
        maxY = (short) (fromY + 7);
        if (maxY > mapH - 1) maxY = (short) (mapH - 1);

        windowWidth = (short) (maxX - minX + 1);
        windowHeight = (short) (maxY - minY + 1);
        startX = (short) (fromX - minX);
        startY = (short) (fromY - minY);
        // A goal outside the window gets coordinates that no window cell matches, so the search
        // can only end by running out of open cells and returning false.
        goalX = (short) (toX - minX);
        goalY = (short) (toY - minY);

        terrain = new byte[windowHeight][windowWidth];
        for (int y = minY; y < maxY + 1; y++) {
            for (int x = minX; x < maxX + 1; x++) {
                terrain[y - minY][x - minX] = map[y * mapW + x];
            }
        }
        visited = new boolean[windowHeight][windowWidth];
        nodes = new short[windowHeight][windowWidth][5];

        for (short ly = 0; ly < windowHeight; ly++) {
            for (short lx = 0; lx < windowWidth; lx++) {
                nodes[ly][lx][0] = 0;
                // Every cell starts with cost 10, so the start keeps 10 and its neighbours begin
                // at 10 plus their own terrain.
                nodes[ly][lx][1] = 10;
                nodes[ly][lx][2] = (short) (Math.abs(ly - goalY) + Math.abs(lx - goalX));
                nodes[ly][lx][3] = (short) (nodes[ly][lx][1] + nodes[ly][lx][2]);
                nodes[ly][lx][4] = 0;
            }
        }

        // The start is opened, its free neighbours are opened and scored, and then the start is
        // closed, so the main loop begins from the best of those neighbours.
        openNode(startX, startY);
        if (!isBlocked((short) (startX + 1), startY)) {
            openNode((short) (startX + 1), startY);
            setDirection((short) (startX + 1), startY, (short) 3);
            relax((short) (startX + 1), startY, goalX, goalY);
        }
        if (!isBlocked((short) (startX - 1), startY)) {
            openNode((short) (startX - 1), startY);
            setDirection((short) (startX - 1), startY, (short) 4);
            relax((short) (startX - 1), startY, goalX, goalY);
        }
        if (!isBlocked(startX, (short) (startY + 1))) {
            openNode(startX, (short) (startY + 1));
            setDirection(startX, (short) (startY + 1), (short) 1);
            relax(startX, (short) (startY + 1), goalX, goalY);
        }
        if (!isBlocked(startX, (short) (startY - 1))) {
            openNode(startX, (short) (startY - 1));
            setDirection(startX, (short) (startY - 1), (short) 2);
            relax(startX, (short) (startY - 1), goalX, goalY);
        }
        closeNode(startX, startY);
        markVisited(startX, startY);

        short bestX = startX;
        short bestY = startY;
        // The scan keeps the first open cell with the strictly lowest score in row-by-row order;
        // cells scoring 255 or more are never picked.
        short bestScore = 255;
        for (short ly = 0; ly < windowHeight; ly++) {
            for (short lx = 0; lx < windowWidth; lx++) {
                if (nodes[ly][lx][0] == 1 && bestScore > nodes[ly][lx][3]) {
                    bestScore = nodes[ly][lx][3];
                    bestX = lx;
                    bestY = ly;
                }
            }
        }

        short endX = goalX;
        short endY = goalY;
        short curX = bestX;
        short curY = bestY;

        // Picking the goal cell ends the search with true; an empty open set ends it with false.
        while (curX != endX || curY != endY) {
            if (openCount == 0) return false;
            closeNode(curX, curY);
            markVisited(curX, curY);

            // A new neighbour is opened and parented on the current cell; an already open one is
            // only re-parented when reaching it through the current cell costs less than its
            // recorded cost.
            if (!isBlocked((short) (curX + 1), curY)) {
                if (nodes[curY][curX + 1][0] == 0) {
                    openNode((short) (curX + 1), curY);
                    setDirection((short) (curX + 1), curY, (short) 3);
                    relax((short) (curX + 1), curY, endX, endY);
                } else if (nodes[curY][curX + 1][0] == 1 &&
                        nodes[curY][curX][1] + terrain[curY][curX + 1] < nodes[curY][curX + 1][1]) {
                    setDirection((short) (curX + 1), curY, (short) 3);
                    relax((short) (curX + 1), curY, endX, endY);
                }
            }
            if (!isBlocked((short) (curX - 1), curY)) {
                if (nodes[curY][curX - 1][0] == 0) {
                    openNode((short) (curX - 1), curY);
                    setDirection((short) (curX - 1), curY, (short) 4);
                    relax((short) (curX - 1), curY, endX, endY);
                } else if (nodes[curY][curX - 1][0] == 1 &&
                        nodes[curY][curX][1] + terrain[curY][curX - 1] < nodes[curY][curX - 1][1]) {
                    setDirection((short) (curX - 1), curY, (short) 4);
                    relax((short) (curX - 1), curY, endX, endY);
                }
            }
            if (!isBlocked(curX, (short) (curY + 1))) {
                if (nodes[curY + 1][curX][0] == 0) {
                    openNode(curX, (short) (curY + 1));
                    setDirection(curX, (short) (curY + 1), (short) 1);
                    relax(curX, (short) (curY + 1), endX, endY);
                } else if (nodes[curY + 1][curX][0] == 1 &&
                        nodes[curY][curX][1] + terrain[curY + 1][curX] < nodes[curY + 1][curX][1]) {
                    setDirection(curX, (short) (curY + 1), (short) 1);
                    relax(curX, (short) (curY + 1), endX, endY);
                }
            }
            if (!isBlocked(curX, (short) (curY - 1))) {
                if (nodes[curY - 1][curX][0] == 0) {
                    openNode(curX, (short) (curY - 1));
                    setDirection(curX, (short) (curY - 1), (short) 2);
                    relax(curX, (short) (curY - 1), endX, endY);
                } else if (nodes[curY - 1][curX][0] == 1 &&
                        nodes[curY][curX][1] + terrain[curY - 1][curX] < nodes[curY - 1][curX][1]) {
                    setDirection(curX, (short) (curY - 1), (short) 2);
                    relax(curX, (short) (curY - 1), endX, endY);
                }
            }

            bestScore = 255;
            for (short ly = 0; ly < windowHeight; ly++) {
                for (short lx = 0; lx < windowWidth; lx++) {
                    if (nodes[ly][lx][0] == 1 && bestScore > nodes[ly][lx][3]) {
                        bestScore = nodes[ly][lx][3];
                        curX = lx;
                        curY = ly;
                    }
                }
            }
        }
        return true;
    }
}
