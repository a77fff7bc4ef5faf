/*
 * Loads a sprite's frames once per name through SpriteLoader and keeps them in a static registry
 * shared by every Actor of that name. A frame is chosen by animation index row + direction; with
 * at least 24 frames the array is cut into 24 equal blocks, otherwise every index uses the whole
 * array. tick advances the looping frame, and draw places it centred on the tile with its bottom
 * on the tile's bottom edge. drawEffectFrame and drawAt play one animation once, with the counter
 * held on the Actor or on a Mover2, and return true once it is past its last frame.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animated sprite: 24 animations (row 0/4/8/12/16/20 + direction 0..3),
 * frames read through SpriteLoader from /anim/name.plt and /anim/name_data.
 */
public final class Actor {
    /**
     * Keyed by sprite name, so a second Actor with the same name reuses the loaded array; release
     * removes the entry, and the next constructor for that name loads it again.
     */
    public static Hashtable registry = new Hashtable();

    private static final byte LOOP_DELAY = 3;

    private String name;
    private Image[] frames;
    private byte direction = 0;
    private byte row = 0;
    private int frame = 0;
    private int frameTick = 0;
    public int effectFrame = 0;
    public int effectStep = 0;

    public Actor(String name, Object unused, boolean flag) {
        this.name = name;
        this.frames = (Image[]) registry.get(name);
        if (this.frames == null) {
            this.frames = load(name);
            registry.put(name, this.frames);
        }
    }

    private static Image[] load(String name) {
        Image[] result = new Image[0];
        try {
            SpriteLoader loader = new SpriteLoader();
            loader.load("/anim/" + name);
            if (loader.frameCount > 0 && loader.packedData != null) {
                Image[] loaded = new Image[loader.frameCount];
                // + binds tighter than <<, so this subtracts (frameCount + 1) * 4 from the first
                // offset; with 3 frames that is 16.
                int start = loader.offsets[0] - (loader.frameCount + 1 << 2);
                for (int i = 0; i < loader.frameCount; i++) {
                    int end;
                    if (i == loader.frameCount - 1) {
                        end = loader.packedData.length;
                    } else {
                        // Each later boundary is also shifted by (pngWrapperSize + pltSize) once
                        // per frame already passed, while the last frame simply runs to the end of
                        // packedData.
                        end = loader.offsets[i + 1] - (loader.frameCount + 1 << 2) + (loader.pngWrapperSize + loader.pltSize) * (i + 1);
                    }
                    loaded[i] = Image.createImage(loader.packedData, start, end - start);
                    start = end;
                }
                result = loaded;
            }
        } catch (Exception e) {
        }
        // Any failure while loading leaves an empty array, so length returns 0, current returns
        // null and nothing is drawn.
        return result;
    }

    /**
     * With 48 frames each of the 24 animations has 2 frames, so animation 5 starts at index 10;
     * below 24 frames every animation starts at 0.
     */
    private int firstFrame(int anim) {
        if (frames.length >= 24) {
            return anim * (frames.length / 24);
        }
        return 0;
    }

    private int length(int anim) {
        if (frames.length >= 24) {
            return frames.length / 24;
        }
        return frames.length;
    }

    /**
     * A length of 0 means no frames were loaded, and frame % len keeps the index inside the chosen
     * block.
     */
    private Image current() {
        int len = length(row + direction);
        if (len == 0) {
            return null;
        }
        return frames[firstFrame(row + direction) + frame % len];
    }

    private static void drawFrame(Graphics g, Image img, int x, int y) {
        if (img == null) {
            return;
        }
        // Resets the clip to the full 240x320 screen, dropping any narrower clip left by earlier
        // drawing.
        g.setClip(0, 0, 240, 320);
        // The anchor is the point (x + tile/2, y + tile): with a 24-pixel tile and x = 48 the
        // image is centred on x = 60, and its bottom sits on the tile's bottom edge.
        g.drawImage(img, x + GameUtils.mapTileSize / 2, y + GameUtils.mapTileSize, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public final int getFrameCount(byte anim) {
        return length(anim);
    }

    public final void setDirection(byte dir) {
        // Only the low two bits are kept, so 5 becomes 1.
        direction = (byte) (dir & 3);
    }

    /**
     * Only a real change of row restarts the animation, so repeating the same row every frame does
     * not freeze it on frame 0.
     */
    public final void setAnimationRow(byte value) {
        if (row != value) {
            row = value;
            frame = 0;
            frameTick = 0;
        }
    }

    public final void tick() {
        // The frame moves on once every LOOP_DELAY (3) calls and wraps at the block length.
        if (++frameTick >= LOOP_DELAY) {
            frameTick = 0;
            int len = length(row + direction);
            frame = len > 0 ? (frame + 1) % len : 0;
        }
    }

    public final void release() {
        registry.remove(name);
        frames = new Image[0];
    }

    public final void draw(Graphics g, int x, int y) {
        drawFrame(g, current(), x, y);
    }

    /**
     * Plays the animation once and never rewinds it; the caller must reset effectFrame
     * (Combat.prepare does) before playing it again.
     */
    public final boolean drawEffectFrame(Graphics g, int x, int y, int anim) {
        int len = length(anim);
        if (effectFrame >= len) {
            return true;
        }
        drawFrame(g, frames[firstFrame(anim) + effectFrame], x, y);
        effectStep++;
        effectFrame++;
        return effectFrame >= len;
    }

    /**
     * Same as drawEffectFrame, but the counters live in the Mover2, so several movers can play one
     * shared Actor independently.
     */
    public final boolean drawAt(Graphics g, int x, int y, int anim, Mover2 state) {
        int len = length(anim);
        if (state.effectFrame >= len) {
            return true;
        }
        drawFrame(g, frames[firstFrame(anim) + state.effectFrame], x, y);
        state.effectStep++;
        state.effectFrame++;
        return state.effectFrame >= len;
    }

    private int width() {
        Image img = current();
        return img == null ? 0 : img.getWidth();
    }

    private int height() {
        Image img = current();
        return img == null ? 0 : img.getHeight();
    }

    /**
     * These edges match drawFrame's anchor: the bottom is the tile's bottom edge, and the sprite
     * is centred on the tile.
     */
    public final int top(int y) {
        return y + GameUtils.mapTileSize - height();
    }

    public final int bottom(int y) {
        return y + GameUtils.mapTileSize;
    }

    public final int left(int x) {
        return x + GameUtils.mapTileSize / 2 - width() / 2;
    }

    public final int right(int x) {
        return left(x) + width();
    }
}
