/*
 * Runs full-screen visual effects on a 240 by 320 screen. addEffect builds an ActorState for one
 * of four types (a still image, a scrolling image window, flashes with streaking lines, or falling
 * particles) and appends it to sprites. tick advances scroll offsets and spawns particles, while
 * render draws every effect and also advances the flash timing and particle movement. removeEffect
 * drops one effect by id or all of them. During removal it sets paused, which makes tick and
 * render return early. The current field is scratch space reused by all four methods and holds
 * nothing between calls.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EffectManager {
    private GameCanvas2 host;
    private Vector sprites = new Vector();
    /**
     * Slots shared by every type-4 effect: tick adds them, and render moves, draws and removes
     * them.
     */
    private Vector particles = new Vector();
    private ActorState current;
    private boolean paused = false;

    /**
     * Sheet of 8-pixel-wide particle frames. It is loaded on the first type-4 effect and released
     * only by removeEffect(-1).
     */
    private Image particleImage = null;

    public EffectManager(GameCanvas2 host) {
        this.host = host;
    }

    /**
     * The arguments mean different things per type. For types 1 and 2, x and y place the image, -1
     * centres it, and the image key is "/s" plus the resolved args[4] plus ".png". For type 3, x
     * becomes the id, y the line count and id the flash range. For type 4, y is the particle cap
     * and x the spawn chance per thousand.
     */
    public final void addEffect(int type, int x, int y, int id, String[] args) {
        switch (type) {
            case 1: {
                BaseImage image;
                if ((image = DataCache.getImage("/s" + GameUtils.resolveValue(args[4]) + ".png")) == null) {
                    // An image that is not cached aborts the call without adding an effect.
                    return;
                }
                if (x == -1) {
                    // Centring example: a 100-pixel-wide image gets x = (240 - 100) / 2 = 70.
                    x = (240 - image.getWidth()) / 2;
                }
                if (y == -1) {
                    y = (320 - image.getHeight()) / 2;
                }
                current = null;
                current = new ActorState(this);
                current.params[0] = x;
                current.params[1] = y;
                current.type = 1;
                current.image = image;
                current.id = id;
                break;
            }
            case 2: {
                BaseImage image;
                if ((image = DataCache.getImage("/s" + GameUtils.resolveValue(args[4]) + ".png")) == null) {
                    return;
                }
                // Defaults when an argument is absent: interval 0, so a step every tick, and speed
                // 1. A value of -1 means full image size for width and height, and 1 for interval
                // and speed.
                int interval = 0;
                int speed = 1;
                int width = GameUtils.resolveValue(args[6]);
                int height = GameUtils.resolveValue(args[7]);
                if (args.length >= 9) {
                    interval = GameUtils.resolveValue(args[8]);
                }
                if (args.length >= 10) {
                    speed = GameUtils.resolveValue(args[9]);
                }
                if (args.length >= 11) {
                    GameUtils.resolveValue(args[10]);
                }
                if (width == -1) {
                    width = image.getWidth();
                }
                if (height == -1) {
                    height = image.getHeight();
                }
                if (interval == -1) {
                    interval = 1;
                }
                if (speed == -1) {
                    speed = 1;
                }
                current = null;
                current = new ActorState(this);
                current.params[0] = x;
                current.params[1] = y;
                // Type-2 params: 0 and 1 are the screen position; 2 is the direction; 3 and 4 are
                // the window size, capped at the screen; 5 is the current offset; 6 is the
                // interval; 7 is the image length along the scroll axis; 8 is the step size.
                // Directions 0 and 1 scroll vertically and 2 and 3 horizontally. Directions 0 and
                // 2 start the offset at 0, while 1 and 3 start it at the far end.
                current.params[2] = GameUtils.resolveValue(args[5]);
                current.params[3] = width > 240 ? 240 : width;
                current.params[4] = height > 320 ? 320 : height;
                switch (current.params[2]) {
                    case 0: {
                        current.params[5] = 0;
                        current.params[7] = image.getHeight();
                        break;
                    }
                    case 1: {
                        // Example: an image 500 high with a 320-high window starts at offset 180,
                        // so its bottom 320 rows show first.
                        current.params[5] = image.getHeight() - current.params[4];
                        current.params[7] = image.getHeight();
                        break;
                    }
                    case 2: {
                        current.params[5] = 0;
                        current.params[7] = image.getWidth();
                        break;
                    }
                    case 3: {
                        current.params[5] = image.getWidth() - current.params[3];
                        current.params[7] = image.getWidth();
                        break;
                    }
                }
                current.params[6] = interval;
                current.params[8] = speed;
                current.type = 2;
                current.image = image;
                current.id = id;
                // Centring uses the capped window size rather than the image size, which is why it
                // waits until params 3 and 4 are set.
                if (x == -1) {
                    current.params[0] = (240 - current.params[3]) / 2;
                }
                if (y == -1) {
                    current.params[1] = (320 - current.params[4]) / 2;
                }
                // Both depth counters stay raised while the scroll runs; tick lowers them once
                // when the scroll reaches its end.
                host.world.sceneDepth++;
                host.world.dialogDepth++;
                break;
            }
            case 3: {
                current = null;
                current = new ActorState(this);
                current.type = 3;
                current.id = x;
                current.params[2] = y;
                current.params[4] = id;
                // The first flash comes after randomBelow(params[4]) plus 20 render calls, counted
                // in render rather than in tick.
                current.params[0] = GameUtils.randomBelow(current.params[4]) + 20;
                break;
            }
            case 4: {
                current = null;
                current = new ActorState(this);
                current.type = 4;
                current.params[0] = y;
                current.params[1] = x;
                // If the sheet cannot be loaded, the exception is swallowed and the effect is
                // still added.
                try {
                    if (particleImage == null) {
                        particleImage = Image.createImage("/system/16.png");
                    }
                    break;
                } catch (Exception e) {
                    break;
                }
            }
        }
        if (current != null) {
            sprites.addElement(current);
            current = null;
        }
    }

    /**
     * -1 clears every effect, all particles and the sheet. Any other id removes only the first
     * effect whose id matches; for type 3 that id came from x.
     */
    public final void removeEffect(int id) {
        paused = true;
        if (id == -1) {
            sprites.removeAllElements();
            current = null;
            paused = false;
            particleImage = null;
            particles.removeAllElements();
        } else {
            for (int i = 0; i < sprites.size(); i++) {
                current = (ActorState) sprites.elementAt(i);
                if (current.id == id) {
                    sprites.removeElementAt(i);
                    break;
                }
            }
            current = null;
            paused = false;
        }
    }

    public final void tick() {
        if (paused) {
            return;
        }
        for (int i = 0; i < sprites.size(); i++) {
            current = (ActorState) sprites.elementAt(i);
            switch (current.type) {
                case 2: {
                    // The counter is compared before it increments and is reset after each step,
                    // so a step happens every interval + 1 calls. Interval 0 moves every tick,
                    // interval 1 every second tick.
                    if (current.ticks++ >= current.params[6]) {
                        current.ticks = 0;
                        if (current.params[2] != 255) {
                            switch (current.params[2]) {
                                case 0:
                                case 2: {
                                    int extent;
                                    if (current.params[2] == 0) {
                                        extent = current.params[4];
                                    } else {
                                        extent = current.params[3];
                                    }
                                    // A forward scroll stops exactly at the end. With an image 500
                                    // long, a window of 320 and speed 50, the offsets go 0, 50,
                                    // 100, 150. Then 150 + 50 + 320 = 520 > 500, so the offset
                                    // snaps to 180 and the direction becomes 255.
                                    if (current.params[5] + current.params[8] + extent <= current.params[7]) {
                                        current.params[5] += current.params[8];
                                        break;
                                    }
                                    current.params[5] = current.params[7] - extent;
                                    current.params[2] = 255;
                                    break;
                                }
                                case 1:
                                case 3: {
                                    // A backward scroll clamps at 0. From 180 with speed 50 it
                                    // goes 130, 80, 30; then 30 - 50 is not above 0, so the offset
                                    // becomes 0 and the scroll finishes.
                                    if (current.params[5] - current.params[8] > 0) {
                                        current.params[5] -= current.params[8];
                                        break;
                                    }
                                    current.params[5] = 0;
                                    current.params[2] = 255;
                                    break;
                                }
                            }
                            // This is reached only on the step that finishes the scroll, since
                            // effects at 255 skip this block afterwards, so the counters raised in
                            // addEffect are lowered exactly once. A finished effect stays in
                            // sprites until it is removed.
                            if (current.params[2] == 255) {
                                host.world.sceneDepth--;
                                host.world.dialogDepth--;
                            }
                        }
                    }
                    break;
                }
                case 4: {
                    // params[1] is the spawn chance per thousand per tick. Because the size check
                    // uses <=, the count can reach params[0] + 1; a cap of 30 allows 31 particles.
                    if (GameUtils.randomBelow(1000) < current.params[1] && particles.size() <= current.params[0]) {
                        particles.addElement(new Slot(GameUtils.randomBelow(240), GameUtils.randomInRange(1, 4), GameUtils.randomBelow(3)));
                    }
                    break;
                }
            }
        }
    }

    public final void render(Graphics graphics) {
        if (paused) {
            return;
        }
        try {
            for (int i = 0; i < sprites.size(); i++) {
                current = (ActorState) sprites.elementAt(i);
                switch (current.type) {
                    case 1: {
                        if (current.image != null) {
                            BaseImage image = current.image;
                            int x = current.params[0];
                            int y = current.params[1];
                            // The clip is widened to the full screen before each draw, because
                            // particle drawing narrows it.
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawImage(image.image, x, y, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    }
                    case 2: {
                        if (current.image != null) {
                            int srcX = 0;
                            int srcY = 0;
                            // Directions 0 and 1 use the offset as the source y; the other
                            // directions use it as the source x.
                            if (current.params[2] == 0 || current.params[2] == 1) {
                                srcY = current.params[5];
                            } else {
                                srcX = current.params[5];
                            }
                            GraphicsHelper.drawClippedImage(graphics, current.image.image, current.params[0], current.params[1], srcX, srcY, current.params[3], current.params[4], 0);
                        }
                        break;
                    }
                    case 3: {
                        if (current.params[4] != 0) {
                            // Once ticks reach the wait, a five-call sequence runs with params[1]
                            // counting 0 to 4. The fill is drawn on steps 0, 3 and 4, and then a
                            // new random wait begins. A range of 0 turns the flashes off, but the
                            // lines below are still drawn.
                            if (current.ticks >= current.params[0] && current.params[1] < 5) {
                                graphics.setColor(255, 255, 255);
                                if (current.params[1] >= 0 && current.params[1] < 1 || current.params[1] >= 3 && current.params[1] <= 4) {
                                    graphics.setClip(0, 0, 240, 320);
                                    GraphicsHelper.fillAlphaPolygon(graphics, 0, 12);
                                }
                                current.params[1]++;
                            }
                            current.ticks++;
                            if (current.params[1] >= 5) {
                                current.ticks = 0;
                                current.params[1] = 0;
                                current.params[0] = GameUtils.randomBelow(current.params[4]) + 20;
                            }
                        }
                        graphics.setClip(0, 0, 240, 320);
                        graphics.setColor(255, 255, 255);
                        // Draws params[2] white lines, each running 5 pixels left and 15 down from
                        // a random start, at new positions on every frame.
                        for (int line = 0; line < current.params[2]; line++) {
                            int lineX = GameUtils.randomBelow(240);
                            int lineY = GameUtils.randomBelow(320);
                            graphics.drawLine(lineX, lineY, lineX - 5, lineY + 15);
                        }
                        break;
                    }
                    case 4:
                        graphics.setColor(16777215);
                        for (int j = 0; j < particles.size(); j++) {
                            // Particles move against the player's velocity only while the map is
                            // scrolled strictly inside its limits, so they hold their place in the
                            // world while the camera moves. At a map edge the view stays still and
                            // no shift is applied.
                            if (-host.self.mazeScene.map.xScroll > 0 && -host.self.mazeScene.map.xScroll < host.self.mazeScene.map.widthInTiles * GameUtils.mapTileSize - 240) {
                                ((Slot) particles.elementAt(j)).x -= host.self.player.velocityX;
                            }
                            if (-host.self.mazeScene.map.yScroll > 0 && -host.self.mazeScene.map.yScroll < host.self.mazeScene.map.heightInTiles * GameUtils.mapTileSize - 320) {
                                ((Slot) particles.elementAt(j)).y -= host.self.player.velocityY;
                            }
                            ((Slot) particles.elementAt(j)).y += ((Slot) particles.elementAt(j)).speed;
                            // Each particle has a 10% chance per frame to drift sideways by
                            // randomSigned(3).
                            if (GameUtils.randomBelow(100) < 10) {
                                ((Slot) particles.elementAt(j)).x += GameUtils.randomSigned(3);
                            }
                            // The 8 by 8 clip, together with the sheet shifted left by frame times
                            // 8, exposes one frame. Frame 2 draws the sheet at x - 16, showing its
                            // pixels 16 to 23.
                            graphics.setClip(((Slot) particles.elementAt(j)).x, ((Slot) particles.elementAt(j)).y, 8, 8);
                            graphics.drawImage(particleImage, ((Slot) particles.elementAt(j)).x - (((Slot) particles.elementAt(j)).frame << 3), ((Slot) particles.elementAt(j)).y, Graphics.TOP | Graphics.LEFT);
                            // Particles below the screen are dropped; j-- keeps the next particle,
                            // which shifts into slot j, from being skipped.
                            if (((Slot) particles.elementAt(j)).y > 320) {
                                particles.removeElementAt(j);
                                j--;
                            }
                        }
                        graphics.setClip(0, 0, 240, 320);
                }
            }
        } catch (Exception e) {
            GameUtils.handleFatalError("Extends:" + e);
        }
    }
}
