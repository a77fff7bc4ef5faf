/*
 * Treats a loaded Image either as one frame or as a sheet of equal frames. The constructors set
 * the frame size, from an explicit tile size or by splitting the image into a row or column of
 * frameCount pieces. computePositions then records each frame's top-left corner in the sheet. draw
 * shows one frame by clipping to a frame-sized box and shifting the whole image under it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image, optionally split into equal frames.
 */
public final class BaseImage {
    public Image image;
    private boolean tiled;
    private short frameWidth;
    private short frameHeight;
    private short[] offsetX;
    private short[] offsetY;
    private int cols;
    private int rows;
    
    /**
     * Frames are numbered row by row, and integer division drops leftover pixels. A 70x32 sheet
     * with 16x16 tiles gives 4 columns, 2 rows and frame 5 at (16, 16).
     */
    private void computePositions() {
        try { /* Computes positions of frames in tile. */
            this.cols = this.image.getWidth() / this.frameWidth;
            this.rows = this.image.getHeight() / this.frameHeight;
            this.offsetX = new short[this.cols * this.rows];
            this.offsetY = new short[this.cols * this.rows];
            int frame = 0;

            for (int row = 0; row < this.rows; row ++)
                for (int col = 0; col < this.cols; col ++) {
                    this.offsetX[frame] = (short)(col * this.frameWidth);
                    this.offsetY[frame] = (short)(row * this.frameHeight);
                    frame ++;
                }

        } catch (Exception e) {
            GameUtils.handleFatalError("makePosition:" + e);
        }
        
        return;
    }
    
    public BaseImage(String path) {
        if (path != null)
            this.image = GameUtils.loadImage(path);
        // When the path is null or loading fails, init is skipped and the frame size stays zero.
        if (this.image != null)
            init(this.image, 1);
    }
    
    public BaseImage(Image img) { /* Create a BaseImage instance from an Image instance. */
	    this.image = img;
        init(img, 1);  /* single frame */
    }

    public BaseImage(String path, int tileWidth, int tileHeight) {
        this.tiled = true;
        this.frameWidth = (short)tileWidth;
        this.frameHeight = (short)tileHeight;
        this.image = GameUtils.loadImage(path);
        computePositions();
    }

    public BaseImage(String path, int frameCount)
    {
        this.image = GameUtils.loadImage(path);
        init(this.image, frameCount);
    }

    private void init(Image img, int frameCount)
    {
        try {
            // A single frame leaves offsetX and offsetY null, which draw treats as offset zero, so
            // any tile index draws the whole image.
            if ((frameCount == 1) || (frameCount == 0)) { /* No tiles - tiled in 1 frame */
                this.frameWidth = (short)img.getWidth();
                this.frameHeight = (short)img.getHeight();
                this.tiled = false;
            } else {
                /* Multiple tiles. */
                this.tiled = true;
                
                if (frameCount > 0) { /* Horizontal layout. */
                    this.frameWidth = (short)(img.getWidth() / frameCount);
                    this.frameHeight = (short)img.getHeight();
                } else { /* Vertical layout. */
                    this.frameWidth = (short)img.getWidth();
                    // A count of -3 on a 30-pixel-tall image gives 10-pixel frames.
                    this.frameHeight = (short)(img.getHeight() / -frameCount);
                }
                
                computePositions();
            }
        } catch(Exception e){
            GameUtils.handleFatalError("new BaseImage:" + e);
        }
    }
    
    public final int getWidth() {
        if (this.tiled)
            return this.frameWidth;
        else return this.image.getWidth();
    }
    
    public final int getHeight() {
        if (this.tiled)
            return this.frameHeight;
        else return this.image.getHeight();
    }
    
    public final void draw(Graphics g, int tile, int x, int y) {
        int clipX = x;
        int clipY = y;
        int clipWidth = this.frameWidth;
	int clipHeight = this.frameHeight;
        
        // Parts that fall off the left or top are cut from the clip instead of passing negative
        // coordinates. With x = -4 and 16-wide frames, the clip covers columns 0 to 11.
        if (x < 0) {
            clipX = 0;
            clipWidth += x;
        }
        if (y < 0) {
            clipY = 0;
            clipHeight += y;
        }
         
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        if (this.image != null) {
            // Subtracting the frame's offset puts that frame at (x, y), while the rest of the
            // sheet falls outside the clip.
            g.drawImage(this.image, x - (this.offsetX == null ? 0 : this.offsetX[tile]), y - (this.offsetY == null ? 0 : this.offsetY[tile]), Graphics.TOP | Graphics.LEFT);
            
        }
        // The clip is reset to a fixed 240x320 area, so later drawing is not limited to this
        // frame.
        g.setClip(0, 0, 240, 320);   
    }

}
