/*
 * Builds a series of complete PNG images in one byte array from two resources. name.plt holds
 * bytes copied into every frame. name_data holds a frame count, one offset per frame and the
 * stored frames. For each frame, load writes the signature, the header chunk, the palette bytes,
 * the rest of the frame and the closing bytes. Frame i then starts at offsets[i] - (frameCount +
 * 1) * 4 + (pngWrapperSize + pltSize) * i.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Rebuilds PNG frames from a shared palette file and packed frame data.
 */
public final class SpriteLoader
{
  private byte[] pltData;
  byte[] packedData;
  public int frameCount;
  int[] offsets;
  int pltSize;
  private int tailSize;
  byte pngWrapperSize;
  private DataInputStream input = null;
  
  /* PNG signature and IEND chunk. */
  private byte[] pngSignature = new byte[] {(byte)0x89, (byte)0x50, (byte)0x4e, (byte)0x47, (byte)0xd, (byte)0xa, (byte)0x1a, (byte)0xa};
  private byte[] pngEnd = new byte[] {(byte)0x0, (byte)0x0, (byte)0x0, (byte)0x0, (byte)0x49, (byte)0x45, (byte)0x4e, (byte)0x44, (byte)0xae, (byte)0x42, (byte)0x60, (byte)0x82};
  
  public SpriteLoader()
  {
    this.pltData = null;
    this.packedData = null;
    
    this.offsets = null;
    this.pltSize = 0;
    this.tailSize = 0;
    this.frameCount = 0;
    this.pngWrapperSize = 20;
  }
  
  public final void load(String resourceName)
  {
    try
    {
      this.input = new DataInputStream(
                               this.getClass().getResourceAsStream(
                                                new StringBuffer()
                                                .append(resourceName)
                                                .append(".plt")
                                                .toString()
                               ));
      // available() is taken as the whole file size. Any exception in either block is swallowed,
      // leaving fields as far as they were set.
      this.pltSize = this.input.available();
      this.pltData = new byte[this.pltSize];
      this.input.readFully(this.pltData, 0, this.pltSize);
      this.input.close();
      this.input = null;
    }
    catch (Exception e) {}
    try
    {
      this.input = new DataInputStream(
                               this.getClass().getResourceAsStream(
                                                new StringBuffer()
                                                .append(resourceName)
                                                .append("_data")
                                                .toString()
                               ));
      
      int dataSize = this.input.available() - 4;//size after the frame count
      
      this.frameCount = this.input.readInt();//reads the first 4 bytes 
      this.offsets = new int[this.frameCount];
      // tailSize counts the bytes after the count and offset table. A 412-byte file with 2 frames
      // gives dataSize 408 and tailSize 400.
      this.tailSize = dataSize - (this.frameCount << 2);//(bytes << 2) == bytes*4
      
      for (int idx = 0; idx < this.frameCount; idx++) {
        this.offsets[idx] = this.input.readInt();
      }
      // Room for the stored data plus, for each frame, the 20 wrapper bytes and one palette copy.
      this.packedData = new byte[this.tailSize + (this.pngWrapperSize + this.pltSize) * this.frameCount];
      
      for (int idx = 0; idx < this.frameCount; idx++)
      {
        // Offsets count from the start of the file. So the (frameCount + 1) * 4 header bytes are
        // removed and the bytes inserted for earlier frames are added. With 2 frames, pltSize 30
        // and offsets 12 and 112, frame 1 starts at 100 + 50 = 150.
        int pos = this.offsets[idx] - (this.frameCount + 1 << 2) + (this.pngWrapperSize + this.pltSize) * idx;
        
        for (int k = 0; k < this.pngSignature.length; k++)
        {
          this.packedData[pos] = this.pngSignature[k];pos++;
        }
        int headerLength = this.input.readInt();
        this.packedData[pos] = (byte)(headerLength >> 24);
        this.packedData[pos + 1] = (byte)(headerLength >> 16);
        this.packedData[pos + 2] = (byte)(headerLength >>  8);
        this.packedData[pos + 3] = (byte)headerLength;
        
        // The length is written big-endian, then headerLength + 8 bytes follow straight from the
        // stream, so pos moves past 4 + headerLength + 8 bytes.
        this.input.readFully(this.packedData, pos + 4, headerLength + 8);
        
        pos += headerLength + 12;
        for (int j = 0; j < this.pltData.length; j++)
        {
          this.packedData[pos] = this.pltData[j];pos++;
        }
        int len;
        if (idx == this.frameCount - 1)
        {
          len = this.tailSize - (this.offsets[idx] - (this.frameCount + 1 << 2)) - 25;
          this.input.readFully(this.packedData, pos, len);
        }
        else
        {
          // The rest of a frame is its stored size less 25 bytes, so offsets 12 and 112 copy 75
          // bytes after the palette. The last frame measures up to tailSize instead.
          len = this.offsets[idx + 1] - this.offsets[idx] - 25;
          this.input.readFully(this.packedData, pos, len);
        }
        pos += len;
        for (int m = 0; m < this.pngEnd.length; m++)
        {
          this.packedData[pos] = this.pngEnd[m];pos++;
        }
      }
      this.input.close();
      this.input = null;
    }
    catch (Exception e) {}
  }
}
