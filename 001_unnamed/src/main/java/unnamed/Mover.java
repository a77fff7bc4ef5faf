package unnamed;

public class Mover {

    public StorySceneX game;
    private int blockValue;

    public Mover(StorySceneX game) { this.game = game; }

    public boolean beginStep(Character actor) {
        actor.tileX = (short) (actor.pixelX / GameUtils.scrollOffset);
        actor.tileY = (short) (actor.pixelY / GameUtils.scrollOffset);
        actor.jumpHeight = actor.tileX;
        actor.chargeTime = actor.tileY;
        actor.occupiedX = actor.tileX;
        actor.occupiedY = actor.tileY;
        actor.stepCounter = actor.tileX;
        actor.pauseTimer = actor.tileY;
        actor.nextTileX = actor.tileX;
        actor.nextTileY = actor.tileY;
        actor.waiting = false;
        actor.lastCategory = -1;
        if (!actor.skipTileUpdate) {
            Character.tiles[actor.chargeTime * actor.mapX + actor.jumpHeight] += (byte) (actor.group + 7);
        }
        return false;
    }

    public boolean update(Character actor) {
        switch (game.sceneIndex) {
            default:
                break;
            case 3:
                if (!actor.waiting) {
                    if (actor.hasOrder) {
                        actor.lastCategory = actor.category;
                        actor.setFacing(actor.orderCode);
                        game.queueCommands(actor.attributes, false);
                        game.app.player.setIntensity((byte) 0);
                        actor.hasOrder = false;
                        return false;
                    }
                    if (actor.lastCategory != -1) {
                        actor.setFacing(actor.lastCategory);
                        actor.lastCategory = -1;
                    }
                    actor.burnTimer = 0;
                    actor.cooldown = 0;
                    blockValue = -1;
                    if (actor.moveCounter <= 0) {
                        onIdle(actor);
                    }
                    if (actor.moveCounter > 0) {
                        switch (actor.category) {
                            case 0:
                                computeTarget(actor.category, actor);
                                if (isWalkable(actor, actor.jumpHeight, actor.chargeTime - 1)) {
                                    actor.pauseTimer = actor.chargeTime;
                                    actor.stepCounter = actor.jumpHeight;
                                    --actor.chargeTime;
                                    actor.burnTimer = (short) -actor.moveSpeed;
                                }
                                break;
                            case 1:
                                computeTarget(actor.category, actor);
                                if (isWalkable(actor, actor.jumpHeight + 1, actor.chargeTime)) {
                                    actor.pauseTimer = actor.chargeTime;
                                    actor.stepCounter = actor.jumpHeight;
                                    ++actor.jumpHeight;
                                    actor.cooldown = actor.moveSpeed;
                                }
                                break;
                            case 2:
                                computeTarget(actor.category, actor);
                                if (isWalkable(actor, actor.jumpHeight, actor.chargeTime + 1)) {
                                    actor.pauseTimer = actor.chargeTime;
                                    actor.stepCounter = actor.jumpHeight;
                                    ++actor.chargeTime;
                                    actor.burnTimer = actor.moveSpeed;
                                }
                                break;
                            case 3:
                                computeTarget(actor.category, actor);
                                if (isWalkable(actor, actor.jumpHeight - 1, actor.chargeTime)) {
                                    actor.pauseTimer = actor.chargeTime;
                                    actor.stepCounter = actor.jumpHeight;
                                    --actor.jumpHeight;
                                    actor.cooldown = (short) -actor.moveSpeed;
                                }
                                break;
                        }
                        if (actor.cooldown == 0 && actor.burnTimer == 0) {
                            if (!onHoldStep(actor, blockValue)) {
                                --actor.moveCounter;
                            }
                        } else {
                            if (actor.group == 0) {
                                MazeScene.endTurn(true);
                            }
                            actor.waiting = true;
                            actor.stepTicksLeft = (short) (GameUtils.scrollOffset / actor.moveSpeed - 1);
                            if (!actor.skipTileUpdate) {
                                Character.tiles[actor.occupiedY * actor.mapX + actor.occupiedX] -= (byte) (actor.group + 7);
                                Character.tiles[actor.chargeTime * actor.mapX + actor.jumpHeight] += (byte) (actor.group + 7);
                            }
                            --actor.moveCounter;
                            actor.occupiedX = actor.jumpHeight;
                            actor.occupiedY = actor.chargeTime;
                        }
                    }
                }
                if (actor.waiting && --actor.stepTicksLeft < 0) {
                    if (MazeScene.inMaze && !game.app.player.waiting) {
                        MazeScene.releaseTargetActor(actor);
                    }
                    actor.waiting = false;
                    onArrive(actor);
                }
                if (actor.cooldown != 0 || actor.burnTimer != 0) {
                    actor.pixelX += actor.cooldown;
                    actor.pixelY += actor.burnTimer;
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean isWalkable(Character actor, int x, int y) {
        if (x < 0 || x >= actor.mapX || y < 0 || y >= actor.mapY) {
            return false;
        }
        if (actor.skipTileUpdate) {
            return true;
        }
        int index = y * actor.mapX + x;
        int tile;
        if ((tile = Character.tiles[index]) < 0) {
            tile += 256;
        }
        if (tile >= 7) {
            blockValue = tile - 7;
            return false;
        }
        return true;
    }

    public void onIdle(Character actor) { }

    public boolean onHoldStep(Character actor, int blockerGroup) { return false; }

    public void onArrive(Character actor) { }

    private static void computeTarget(int dir, Character actor) {
        switch (dir) {
            default:
                break;
            case 0:
                actor.nextTileX = actor.jumpHeight;
                actor.nextTileY = (short) (actor.chargeTime - 1);
                break;
            case 1:
                actor.nextTileX = (short) (actor.jumpHeight + 1);
                actor.nextTileY = actor.chargeTime;
                break;
            case 2:
                actor.nextTileX = actor.jumpHeight;
                actor.nextTileY = (short) (actor.chargeTime + 1);
                break;
            case 3:
                actor.nextTileX = (short) (actor.jumpHeight - 1);
                actor.nextTileY = actor.chargeTime;
                break;
        }
    }
}
