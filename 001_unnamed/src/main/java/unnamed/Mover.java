/*
 * Moves a Character one tile at a time, but only while game.sceneIndex is 3. placeOnMap snaps the
 * actor to a tile and adds its marker (actorId + 7) to the shared Character.tiles grid. update,
 * called each tick, starts a step along heading when the actor is still and moves the marker to
 * the target tile at once. It then slides pixelX/pixelY by the velocity until the step's tick
 * count runs out. Subclasses steer through onIdle, onBlocked and onArrive, which do nothing here.
 */
package unnamed;

public class Mover {

    public StorySceneX game;
    /**
     * Written by isWalkable when a step hits an occupied cell and reset to -1 on each still tick,
     * so onBlocked receives the blocker found in the same update call.
     */
    private int blockerId;

    public Mover(StorySceneX game) { this.game = game; }

    /**
     * Integer-divides the pixel position by the tile size and copies that tile into every grid
     * field, so the actor starts still with no saved heading; always returns false.
     */
    public boolean placeOnMap(Character actor) {
        actor.homeTileX = (short) (actor.pixelX / GameUtils.mapTileSize);
        actor.homeTileY = (short) (actor.pixelY / GameUtils.mapTileSize);
        actor.gridX = actor.homeTileX;
        actor.gridY = actor.homeTileY;
        actor.occupiedX = actor.homeTileX;
        actor.occupiedY = actor.homeTileY;
        actor.prevGridX = actor.homeTileX;
        actor.prevGridY = actor.homeTileY;
        actor.nextTileX = actor.homeTileX;
        actor.nextTileY = actor.homeTileY;
        actor.moving = false;
        actor.savedHeading = -1;
        if (!actor.skipTileUpdate) {
            Character.tiles[actor.gridY * actor.mapWidth + actor.gridX] += (byte) (actor.actorId + 7);
        }
        return false;
    }

    /**
     * Returns true only on ticks that change the pixel position. The velocity set when a step
     * starts is kept until the next still tick zeroes it.
     */
    public boolean update(Character actor) {
        switch (game.sceneIndex) {
            default:
                break;
            case 3:
                if (!actor.moving) {
                    // A pending talk uses the whole tick: the heading is saved, the actor turns to
                    // talkFacing and its commands are queued; the next still tick turns it back.
                    if (actor.talkPending) {
                        actor.savedHeading = actor.heading;
                        actor.setFacing(actor.talkFacing);
                        game.queueCommands(actor.commands, false);
                        game.app.player.setAnimationRow((byte) 0);
                        actor.talkPending = false;
                        return false;
                    }
                    if (actor.savedHeading != -1) {
                        actor.setFacing(actor.savedHeading);
                        actor.savedHeading = -1;
                    }
                    actor.velocityY = 0;
                    actor.velocityX = 0;
                    blockerId = -1;
                    // onIdle may refill stepsLeft and change heading, hence the second test right
                    // after.
                    if (actor.stepsLeft <= 0) {
                        onIdle(actor);
                    }
                    if (actor.stepsLeft > 0) {
                        // Headings 0 to 3 mean up, right, down, left; any other heading takes no
                        // step and so lands in the refused branch below, spending one step as a
                        // wait.
                        switch (actor.heading) {
                            case 0:
                                // nextTileX/nextTileY are set before the walkability test, so they
                                // hold the tried tile even when the step is refused.
                                computeTarget(actor.heading, actor);
                                if (isWalkable(actor, actor.gridX, actor.gridY - 1)) {
                                    actor.prevGridY = actor.gridY;
                                    actor.prevGridX = actor.gridX;
                                    --actor.gridY;
                                    actor.velocityY = (short) -actor.moveSpeed;
                                }
                                break;
                            case 1:
                                computeTarget(actor.heading, actor);
                                if (isWalkable(actor, actor.gridX + 1, actor.gridY)) {
                                    actor.prevGridY = actor.gridY;
                                    actor.prevGridX = actor.gridX;
                                    ++actor.gridX;
                                    actor.velocityX = actor.moveSpeed;
                                }
                                break;
                            case 2:
                                computeTarget(actor.heading, actor);
                                if (isWalkable(actor, actor.gridX, actor.gridY + 1)) {
                                    actor.prevGridY = actor.gridY;
                                    actor.prevGridX = actor.gridX;
                                    ++actor.gridY;
                                    actor.velocityY = actor.moveSpeed;
                                }
                                break;
                            case 3:
                                computeTarget(actor.heading, actor);
                                if (isWalkable(actor, actor.gridX - 1, actor.gridY)) {
                                    actor.prevGridY = actor.gridY;
                                    actor.prevGridX = actor.gridX;
                                    --actor.gridX;
                                    actor.velocityX = (short) -actor.moveSpeed;
                                }
                                break;
                        }
                        if (actor.velocityX == 0 && actor.velocityY == 0) {
                            // stepsLeft only drops when onBlocked returns false, so a subclass can
                            // return true to retry the same step next tick.
                            if (!onBlocked(actor, blockerId)) {
                                --actor.stepsLeft;
                            }
                        } else {
                            if (actor.actorId == 0) {
                                MazeScene.endTurn(true);
                            }
                            actor.moving = true;
                            // Example: tile size 16 and moveSpeed 4 give 3; the countdown below
                            // then reads 2, 1, 0, -1 over four ticks of 4 pixels each, exactly one
                            // tile.
                            actor.stepTicksLeft = (short) (GameUtils.mapTileSize / actor.moveSpeed - 1);
                            if (!actor.skipTileUpdate) {
                                // The marker moves as the step starts, so other actors already
                                // find the target tile taken while this one slides into it.
                                Character.tiles[actor.occupiedY * actor.mapWidth + actor.occupiedX] -= (byte) (actor.actorId + 7);
                                Character.tiles[actor.gridY * actor.mapWidth + actor.gridX] += (byte) (actor.actorId + 7);
                            }
                            --actor.stepsLeft;
                            actor.occupiedX = actor.gridX;
                            actor.occupiedY = actor.gridY;
                        }
                    }
                }
                if (actor.moving && --actor.stepTicksLeft < 0) {
                    if (MazeScene.inMaze && !game.app.player.moving) {
                        MazeScene.releaseTargetActor(actor);
                    }
                    // Arrival keeps the velocity, so this tick still applies the final pixel step.
                    actor.moving = false;
                    onArrive(actor);
                }
                if (actor.velocityX != 0 || actor.velocityY != 0) {
                    actor.pixelX += actor.velocityX;
                    actor.pixelY += actor.velocityY;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Off-map cells are never walkable, and skipTileUpdate actors ignore occupancy. The byte is
     * read as unsigned, and a value of 7 or more counts as occupied: a cell holding only actor 2's
     * marker reads 9, giving blockerId 2.
     */
    private boolean isWalkable(Character actor, int x, int y) {
        if (x < 0 || x >= actor.mapWidth || y < 0 || y >= actor.mapHeight) {
            return false;
        }
        if (actor.skipTileUpdate) {
            return true;
        }
        int index = y * actor.mapWidth + x;
        int tile;
        if ((tile = Character.tiles[index]) < 0) {
            tile += 256;
        }
        if (tile >= 7) {
            blockerId = tile - 7;
            return false;
        }
        return true;
    }

    public void onIdle(Character actor) { }

    public boolean onBlocked(Character actor, int blockerGroup) { return false; }

    public void onArrive(Character actor) { }

    private static void computeTarget(int dir, Character actor) {
        switch (dir) {
            default:
                break;
            case 0:
                actor.nextTileX = actor.gridX;
                actor.nextTileY = (short) (actor.gridY - 1);
                break;
            case 1:
                actor.nextTileX = (short) (actor.gridX + 1);
                actor.nextTileY = actor.gridY;
                break;
            case 2:
                actor.nextTileX = actor.gridX;
                actor.nextTileY = (short) (actor.gridY + 1);
                break;
            case 3:
                actor.nextTileX = (short) (actor.gridX - 1);
                actor.nextTileY = actor.gridY;
                break;
        }
    }
}
