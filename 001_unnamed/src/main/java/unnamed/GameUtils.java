/*
 * Static helpers for a 240x320 game: random numbers, script-text parsing, resource loading, token
 * evaluation, text and panel drawing, record-store persistence, packed-string decoding and SMS
 * sending. Script text flows from readUtf into splitTable, which cuts it into rows and cells with
 * countPieces; resolveValue then turns cells into numbers from world state. splitTable and
 * countPieces share the two static separator stacks, and openNumberedResource publishes its stream
 * through resourceStream, so these calls are not reentrant. The drawing helpers set their own
 * clips and most reset the clip to the full 240x320 screen when done.
 */
package unnamed;

import Engine.Midlet;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class GameUtils {

   public static int colorHighlight = 16776960;
   public static int Color_BackWhite = 15132390;
   public static int titleMenuX = 48;
   public static int titleMenuY = 85;
   public static int mapTileSize = 0;
   public static int defaultTextDuration = 60;
   public static int dialogHeight = 64;
   public static byte loadingFrameCount = 3;
   public static BaseImage loadingImage;
   public static byte actorIconFrameCount = 6;
   public static BaseImage actorIcons;
   public static int defaultBoxX = 3;
   public static int defaultBoxY = 5;
   public static int defaultBoxLines = 14;
   public static int defaultLineLimit = -1;
   public static int[] textBoxMargins = {4, 4, 4, 4, 4, 4};
   /**
    * Colour table indexed by the digit after a backslash in drawColoredText; ten slots cover
    * digits 0 to 9.
    */
   public static int[] palette = new int[10];
   public static short[][][] levelUpGains = new short[3][50][11];
   public static short inlayCost = 0;
   public static short sealRemovalCost = 0;
   public static short[][] forgeCosts = new short[11][50];
   public static short[][] levelSkills;
   public static short[] flagValues = new short[20];
   public static byte[] forgeIncrements = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
   public static int[] skillOffsets;
   public static int tileSize = 64;
   public static int[] comboCounts = new int[3];
   public static int fadeAlpha;
   public static int lastFadeAlpha;
   /**
    * Panel images used by drawPanel: slot 0 for styles 0 and 1, slot 1 for style 2, slot 2 for
    * style 3.
    */
   public static BaseImage[] panels;
   /**
    * Fill tile drawn repeatedly inside style-2 panels.
    */
   public static Image tileImage;
   /**
    * Sheet of 13x13 cells read by drawSpriteTable.
    */
   public static Image spriteSheet;
   private static Random random;
   /**
    * Scratch stack of row separator positions written by countPieces during splitTable; it is
    * overwritten on every call.
    */
   private static IntStack rowSeparators;
   /**
    * Scratch stack of cell separator positions, rebuilt for each row inside splitTable.
    */
   private static IntStack cellSeparators;
   public static int colorBackground;
   public static int colorFrame;
   public static int colorPanelFill;
   public static int colorCaption;
   /**
    * Stream opened by openNumberedResource; it is set to null before each open.
    */
   public static DataInputStream resourceStream;
   public static byte baseSpeed;
   public static byte jumpHeight;
   public static byte stepCount;
   public static byte levelIndex;
   public static byte difficulty;
   public static byte timeLimit;
   /**
    * Same 48-byte layout as the other frame tables, assigned in the static block so drawPanel
    * style 0 can use it.
    */
   public static byte[] frameBorderDefault;
   private static final byte[] frameBorderSmall = new byte[]{0, 0, 5, 5, 0, 0, 10, 0, 5, 5, 0, 0, 15, 0, 5, 5, 0, 0, 5, 0, 5, 5, 0, 0, 30, 0, 5, 5, 0, 0, 35, 0, 5, 5, 0, 0, 25, 0, 5, 5, 0, 0, 20, 0, 5, 5, 0, 0};
   private static final byte[] frameBorderLarge = new byte[]{0, 0, 11, 11, 0, 0, 22, 0, 11, 11, 0, 0, 33, 0, 11, 11, 0, 0, 11, 0, 11, 11, 0, 0, 77, 0, 11, 11, 0, 0, 66, 0, 11, 11, 0, 0, 55, 0, 11, 11, 0, 0, 44, 0, 11, 11, 0, 0};
   private static final byte[] frameBorderWide = new byte[]{0, 0, 8, 8, 0, 0, 16, 0, 8, 8, 0, 0, 24, 0, 8, 8, 0, 0, 8, 0, 8, 8, 0, 0, 48, 0, 8, 8, 0, 0, 56, 0, 8, 8, 0, 0, 40, 0, 8, 8, 0, 0, 32, 0, 8, 8, 0, 0};
   /**
    * Rows of {hash of keyword, index}; resolveValue uses the row position, not the second column,
    * so row order must match its switch cases.
    */
   private static int[][] keywordTable;
   /**
    * Fixed 50-byte buffer read and written in place by syncMessageStore as record 1 of the
    * "message" store.
    */
   public static byte[] messageBuffer;
   public static byte messageId;
   public static boolean running;
   public static String decodedHead;
   public static String decodedBody;
   /**
    * Decoded byte array from unpackTitleAndBody, unmasked in place.
    */
   private static byte[] decodeBuffer;
   /**
    * Upper bound (exclusive) for the unmasking and body loops in unpackTitleAndBody.
    */
   private static int decodeLength;


   /**
    * Puts the movement values back to the same values the static block sets, with timeLimit
    * derived from baseSpeed (6 * 3 = 18 by default).
    */
   public static void resetSpeeds() {
      jumpHeight = 20;
      stepCount = 1;
      levelIndex = 1;
      difficulty = 3;
      timeLimit = (byte)(baseSpeed * 3);
   }

   /**
    * Result lies in [min, max): min 3 and max 7 give 3 to 6, and min == max returns min because
    * randomBelow(0) is 0.
    */
   public static int randomInRange(int min, int max) {
      return randomBelow(max - min) + min;
   }

   /**
    * Returns a value in [0, bound) for positive bound, and 0 when bound is 0.
    */
   public static int randomBelow(int bound) {
      if(bound == 0) {
         return 0;
      } else {
         int result;
         // Java's % keeps the sign of the dividend, so a negative draw is shifted up: -7 % 5 is
         // -2, which becomes 3.
         if((result = random.nextInt() % bound) < 0) {
            result += bound;
         }

         // The generator is reseeded from the clock and its own next long after every draw.
         random.setSeed(System.currentTimeMillis() + random.nextLong());
         return result;
      }
   }

   /**
    * The result keeps the sign of the draw, so it falls in (-bound, bound) rather than starting at
    * zero.
    */
   public static int randomSigned(int bound) {
      random.setSeed(System.currentTimeMillis() + random.nextLong());
      return random.nextInt() % bound;
   }

   /**
    * Backs the "rand" and "absrand" keywords in resolveValue.
    */
   private static int nextSeededInt() {
      random.setSeed(System.currentTimeMillis() + random.nextLong());
      return random.nextInt();
   }

   // Records the separator positions of text[start, end) in indices and returns the number of pieces; separators inside quotes are skipped when splitting on spaces.
   private static int countPieces(String text, char separator, int start, int end, IntStack indices) {
      boolean outsideQuotes = true;
      // The stack is reset and seeded with start - 1, so piece k always spans data[k] + 1 to
      // data[k + 1]. For "a b c" split on spaces the stack holds -1, 1, 3, 5 and the count is 3.
      indices.top = 0;
      indices.push(start - 1);

      while(start < end) {
         char current = text.charAt(start);
         // Quote tracking applies only when splitting on spaces (32); a double quote (34) preceded
         // by a backslash (92) does not toggle it.
         if(separator == 32 && current == 34 && (start == 0 || text.charAt(start - 1) != 92)) {
            outsideQuotes = !outsideQuotes;
         }

         if(outsideQuotes && current == separator) {
            indices.push(start);
         }

         ++start;
      }

      // The closing end marker lets the last piece be bounded the same way as the others.
      indices.push(end);
      return indices.top - 1;
   }

   /**
    * Returns an array of String[] rows, or null if any step throws. The piece after the last row
    * separator is dropped, so the text must end with the row separator: "a b;c;" gives rows
    * {"a","b"} and {"c"}.
    */
   public static Object[] splitTable(String text, char rowSeparator, char cellSeparator) {
      try {
         // The - 1 discards the trailing piece after the final row separator.
         Object[] rows = new Object[countPieces(text, rowSeparator, 0, text.length(), rowSeparators) - 1];

         for(int row = 0; row < rows.length; ++row) {
            // cellSeparators is reused for each row, so each row's positions must be consumed
            // before the next countPieces call.
            String[] cells = new String[countPieces(text, cellSeparator, rowSeparators.data[row] + 1, rowSeparators.data[row + 1], cellSeparators)];

            for(int cell = 0; cell < cells.length; ++cell) {
               int cellStart = cellSeparators.data[cell] + 1;
               // One leading and one trailing double quote are stripped, so "\"x y\"" yields x y
               // after quote-aware splitting kept the space.
               if(text.charAt(cellStart) == 34) {
                  ++cellStart;
               }

               int cellEnd = cellSeparators.data[cell + 1];
               if(text.charAt(cellEnd - 1) == 34) {
                  --cellEnd;
               }

               cells[cell] = text.substring(cellStart, cellEnd);
            }

            rows[row] = cells;
         }

         return rows;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Reads a length-prefixed UTF-8 string. A zero length returns null, and any read or decode
    * error goes through handleFatalError.
    */
   public static String readUtf(DataInputStream stream) {
      try {
         int length;
         if((length = stream.readUnsignedByte()) <= 0) {
            return null;
         } else {
            // 255 marks a following little-endian 16-bit length
            if(length == 255) {
               int rawLength;
               // readUnsignedShort is big-endian, so the bytes are swapped: bytes 0x2C 0x01 read
               // as 0x2C01 and become length 0x012C = 300.
               length = (rawLength = stream.readUnsignedShort()) >>> 8 | (rawLength & 255) << 8;
            }

            byte[] bytes = new byte[length];
            stream.readFully(bytes, 0, length);
            return new String(bytes, 0, length, "UTF-8");
         }
      } catch (Exception e) {
         // Exception strings carry the class name (for example java.io.EOFException), so
         // handleFatalError halts the game here.
         handleFatalError("readString:" + e.toString());
         return null;
      }
   }

   /**
    * Rows are split on ';' and cells on spaces; an empty or missing string gives null.
    */
   public static Object[] readStringArray(DataInputStream stream) {
      String text;
      return(text = readUtf(stream)) != null && text.length() > 0?splitTable(text, ';', ' '):null;
   }

   public static ObjectStack readMoveQueue(DataInputStream stream) {
      String text;
      return(text = readUtf(stream)) != null && text.length() > 0?new ObjectStack(splitTable(text, ';', ' ')):null;
   }

   /**
    * Only the first row is used; each cell is evaluated through resolveValue and narrowed to
    * short.
    */
   public static short[] readShortArray(DataInputStream stream) {
      Object[] rows;
      if((rows = readStringArray(stream)) != null) {
         String[] cells;
         short[] values = new short[(cells = (String[])rows[0]).length];

         for(int i = 0; i < cells.length; ++i) {
            values[i] = (short)resolveValue(cells[i]);
         }

         return values;
      } else {
         return null;
      }
   }

   public static void openResource(String path) {
      openNumberedResource(path, -1);
   }

   /**
    * A number above -1 turns path into a generated path through buildResourcePath; -1 uses path as
    * given.
    */
   public static void openNumberedResource(String path, int number) {
      resourceStream = null;

      String resourcePath;
      if(number > -1) {
         resourcePath = buildResourcePath(path, number);
      } else {
         resourcePath = path;
      }

      try {
         // Any String's class works for getResourceAsStream, and the generated paths start with
         // '/', so they resolve from the archive root.
         InputStream input = path.getClass().getResourceAsStream(resourcePath);
         if(resourcePath.indexOf(".sce") != -1 || resourcePath.indexOf(".bin") != -1) {
            // files starting with "REVE" are stored encoded
            if(input.read() == 82 && input.read() == 69 && input.read() == 86 && input.read() == 69) {
               input = new InvertedInputStream(input);
            } else {
               input.close();
               input = path.getClass().getResourceAsStream(resourcePath);
            }
         }

         resourceStream = new DataInputStream(input);
      } catch (Exception e) {
         // Exceptions are swallowed here; resourceStream then keeps the null set at the top.
         ;
      }
   }

   /**
    * Returns the generated path only when it ends up with a .png extension, which means path
    * contains neither "mapdata" nor "scene".
    */
   public static String getPngPath(String path, int number) {
      String resourcePath;
      return(resourcePath = buildResourcePath(path, number)).indexOf(".png") >= 0?resourcePath:null;
   }

   /**
    * Uses the part of path before the first '_' as a folder and the number as a file name:
    * "scene_x" with 3 gives "/scene/3.sce", "mapdata_a" with 2 gives "/mapdata/2.map", "item" with
    * 5 gives "/item/5.png".
    */
   private static String buildResourcePath(String path, int number) {
      StringBuffer buffer = new StringBuffer(79);
      int end;
      if((end = path.indexOf("_")) == -1) {
         end = path.length();
      }

      if(path.charAt(0) != 47) {
         buffer.append('/');
      }

      buffer.append(path.substring(0, end)).append('/').append(number);
      // The extension is chosen from the whole path, not just the folder part, and "mapdata" is
      // checked before "scene".
      if(path.indexOf("mapdata") > -1) {
         buffer.append(".map");
      } else if(path.indexOf("scene") > -1) {
         buffer.append(".sce");
      } else {
         buffer.append(".png");
      }

      return buffer.toString();
   }

   /**
    * Returns the start of the last occurrence of sub, or -1 when there is none, by repeating
    * indexOf from just past each hit.
    */
   public static int lastIndexOfSub(String text, String sub, int unused) {
      int index = -1;

      int last;
      for(last = -1; (index = text.indexOf(sub, index + 1)) != -1; last = index) {
         ;
      }

      return last;
   }

   // Evaluates a script token: keyword, property[...], mem[...], status[...] or a plain number.
   public static int resolveValue(String token) {
      int value = 0;
      // Keywords are found by comparing String.hashCode values against column 0 of keywordTable.
      int hash = token.hashCode();
      int keyword = -1;

      for(int i = 0; i < keywordTable.length; ++i) {
         if(hash == keywordTable[i][0]) {
            keyword = i;
            break;
         }
      }

      if(keyword != -1) {
         switch(keyword) {
         case 0:
            value = Midlet.manager.player.gold;
            break;
         case 1:
            // The screen size constants 240 and 320 match the full-screen clips used by the
            // drawing helpers.
            value = 240;
            break;
         case 2:
            value = 320;
            break;
         case 3:
            value = messageId;
            break;
         case 4:
            value = Midlet.manager.world.lastResult;
            break;
         case 5:
            value = nextSeededInt();
            break;
         case 6:
            value = Math.abs(nextSeededInt());
            break;
         case 7:
            value = 1;
            break;
         case 8:
            value = 0;
            break;
         }
      } else if(token.indexOf("property[") != -1) {
         // Any token containing "property[" yields the hero level, whatever the bracket holds.
         value = Midlet.manager.mazeScene.getHeroLevel();
      } else {
         int start;
         if((start = token.indexOf("mem[")) != -1) {
            // The slot text runs from after "mem[" to the last ']': "mem[3]" reads switches[3].
            int end = lastIndexOfSub(token, "]", 0);
            int slot = TextParser.parseIndex(token.substring(start + "mem[".length(), end));
            value = Midlet.manager.world.switches[slot];
         } else if((start = token.indexOf("status[")) != -1) {
            value = TextParser.readStatus(token, start + "status[".length());
         } else {
            // Anything else must be a plain integer; otherwise parseInt throws
            // NumberFormatException to the caller.
            value = Integer.parseInt(token);
         }
      }

      return value;
   }

   public static int resolveSubstring(String text, int start, int end) {
      return resolveValue(text.substring(start, end));
   }

   /**
    * Widths in pixels: 8 for a space, an ideographic space (12288) or a digit, 7 for 'x', 14 for
    * the full-width slash, 18 for any other char above 256, and the small font's width for
    * everything else.
    */
   public static int glyphWidth(char ch) {
      if(ch == 32 || ch == 12288) {
         return 8;
      } else if(ch == 120) {
         return 7;
      } else if(ch >= 48 && ch <= 57) {
         return 8;
      } else if(ch == '\uff0f') {
         return 14;
      } else if(ch > 256) {
         return 18;
      } else {
         return GameCanvas2.smallFont.charWidth(ch);
      }
   }

   /**
    * Returns the widest line in pixels. A backslash escape is never measured as text: "\d" adds
    * 14, "\n" ends a line, and any other escaped char adds nothing.
    */
   public static int measureTextWidth(String text) {
      if(text == null) {
         return 0;
      } else {
         int maxWidth = 0;
         int lineWidth = 0;

         for(int i = 0; i < text.length(); ++i) {
            if(text.charAt(i) == 92) {
               char escape;
               // The char after the backslash is consumed here, so a string ending in a backslash
               // makes charAt throw.
               if((escape = text.charAt(++i)) == 100) {
                  lineWidth += 14;
               } else if(escape == 110) {
                  if(maxWidth < lineWidth) {
                     maxWidth = lineWidth;
                  }
                  lineWidth = 0;
               }
            } else {
               lineWidth += glyphWidth(text.charAt(i));
            }
         }

         if(maxWidth < lineWidth) {
            maxWidth = lineWidth;
         }

         return maxWidth;
      }
   }

   /**
    * Draws number from a strip of digit cells (0 to 9 left to right), one cell per char. With
    * digitWidth 8, RIGHT anchor and x 100, the number 42 starts at x 84, and '4' draws the strip
    * at 84 - 32 = 52 so only its cell shows.
    */
   public static void drawNumber(Graphics g, Image digits, int number, int x, int y, int digitWidth, int digitHeight, int anchor) {
      String text;
      int length = (text = Integer.toString(number)).length();
      if((anchor & Graphics.BOTTOM) != 0) {
         y -= digitHeight;
      }

      if((anchor & Graphics.RIGHT) != 0) {
         x -= digitWidth * length;
      }

      for(int i = 0; i < length; ++i) {
         int sourceOffset = (text.charAt(i) - 48) * digitWidth;
         if(digits != null) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            // The clip is narrowed to a single cell so only one digit of the strip shows, then
            // restored before the next digit.
            g.setClip(x, y, digitWidth, digitHeight);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT, as in the other draw calls here.
            g.drawImage(digits, x - sourceOffset, y, 20);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
         }

         x += digitWidth;
      }

      // The clip is finally reset to the full screen, not to the caller's clip.
      g.setClip(0, 0, 240, 320);
   }

   public static int signum(int value) {
      return value > 0?1:(value < 0?-1:0);
   }

   /**
    * Sets entry 2 of stats 6 and 7 to the sum of entries 0 and 1, then clears defeated.
    */
   public static void refillHpAndMp(Character character) {
      character.setStat(6, 2, character.getStat(6, 0) + character.getStat(6, 1), true);
      character.setStat(7, 2, character.getStat(7, 0) + character.getStat(7, 1), true);
      character.defeated = false;
   }

   /**
    * Each row is {cell column, cell row, x offset, y offset}; a 13x13 cell of spriteSheet is drawn
    * at (32, 50) plus the offset.
    */
   public static void drawSpriteTable(Graphics g, short[][] sprites) {
      for(int i = 0; i < sprites.length; ++i) {
         g.setClip(32 + sprites[i][2], 50 + sprites[i][3], 13, 13);
         g.drawImage(spriteSheet, 32 + sprites[i][2] - 13 * sprites[i][0], 50 + sprites[i][3] - 13 * sprites[i][1], 20);
      }

      g.setClip(0, 0, 240, 320);
   }

   /**
    * Styles 0 to 3 choose the image and frame table; any other style draws nothing but still
    * resets the clip. Exceptions, such as panels not yet loaded, are swallowed.
    */
   public static void drawPanel(Graphics g, int x, int y, int width, int height, int fillColor, byte style) {
      try {
         switch(style) {
         case 0:
            drawNineSlice(g, x, y, width, height, panels[0].image, frameBorderDefault, fillColor);
            break;
         case 1:
            drawNineSlice(g, x, y, width, height, panels[0].image, frameBorderSmall, fillColor);
            break;
         case 2:
            drawNineSlice(g, x, y, width, height, panels[1].image, frameBorderLarge, fillColor);
            // The clip leaves out the border, so the tiles below fill only the interior.
            g.setClip(x + frameBorderLarge[2], y + frameBorderLarge[3], width - (frameBorderLarge[14] << 1), height - (frameBorderLarge[15] << 1));
            int tileWidth = tileImage.getWidth();
            int tileHeight = tileImage.getHeight();
            // Rounds up so partial tiles cover the edge: width 176 with 32-pixel tiles gives 6
            // columns.
            int columns = width % tileWidth == 0?width / tileWidth:width / tileWidth + 1;
            int rows = height % tileHeight == 0?height / tileHeight:height / tileHeight + 1;

            for(int i = 0; i < rows * columns; ++i) {
               g.drawImage(tileImage, x + i % columns * tileWidth, y + i / columns * tileHeight, 20);
            }
            break;
         case 3:
            drawNineSlice(g, x, y, width, height, panels[2].image, frameBorderWide, fillColor);
         }

         g.setClip(0, 0, 240, 320);
      } catch (Exception e) {
         ;
      }
   }

   private static final void drawGlyph(Graphics g, char ch, int x, int y) {
      BaseScreen.drawChar(g, ch, x, y, 20);
   }

   /**
    * Returns the pixel advance for ch; spaces and ideographic spaces advance without drawing
    * anything.
    */
   public static int drawCharAdvance(Graphics g, char ch, int x, int y) {
      int advance;
      if(ch != 32 && ch != 12288) {
         if(ch == 47) {
            advance = glyphWidth(ch);
            drawGlyph(g, ch, x, y);
         } else {
            drawGlyph(g, ch, x, y);
            advance = glyphWidth(ch);
         }
      } else {
         advance = glyphWidth(ch);
      }

      return advance;
   }

   // A backslash followed by a digit switches to that palette colour.
   public static void drawColoredText(Graphics g, String text, int x, int y) {
      int cursorX = x;
      int length = text.length();

      for(int i = 0; i < length; ++i) {
         char ch;
         // A backslash before a non-digit is dropped and the following char is drawn normally; a
         // trailing backslash makes charAt throw.
         if((ch = text.charAt(i)) == 92) {
            char next;
            if((next = text.charAt(i + 1)) >= 48 && next <= 57) {
               g.setColor(palette[next - 48]);
               ++i;
            }
         } else {
            cursorX += drawCharAdvance(g, ch, cursorX, y);
         }
      }
      
   }

   public static Image loadImage(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         handleFatalError("Image create " + path + " :" + e);
         return null;
      }
   }

   /**
    * Parses entries separated by '$'. Within each entry, '#' separates a '/'-separated list of
    * "x,y" positions from ';'-separated command rows. "3,4/#go 1;$" adds one pair holding position
    * {3,4} and commands {{"go","1"}}. Each list must end with its separator, because splitTable
    * drops the last piece.
    */
   public static void parseTriggers(String text, Vector triggers) {
      if(triggers != null && text != null && text.length() > 0) {
         Object[] entries;
         int count = (entries = splitTable(text, '$', '#')).length;

         for(int i = 0; i < count; ++i) {
            Object[] pairs;
            Object[] positions = new Object[(pairs = splitTable(((String[])entries[i])[0], '/', ',')).length];

            for(int j = 0; j < pairs.length; ++j) {
               String[] cells = (String[])pairs[j];
               short[] position = new short[2];
               position[0] = (short)resolveValue(cells[0]);
               position[1] = (short)resolveValue(cells[1]);
               positions[j] = position;
            }

            Object[] commands = splitTable(((String[])entries[i])[1], ';', ' ');
            triggers.addElement(new ObjectPair(positions, commands));
         }
      }

   }

   /**
    * Record 1 of the "setting" store holds {sound flag, volume}. Mode -1 supplies the defaults {1,
    * 100}; otherwise the mode and the current volume are used.
    */
   public static final void syncSettings(boolean save, GameCanvas2 canvas, int mode) {
      int recordCount = 0;
      byte[] setting = new byte[]{0, 0};
      if(mode == -1) {
         setting[0] = 1;
         setting[1] = 100;
      } else {
         setting[0] = (byte)mode;
         setting[1] = (byte)canvas.sound.volume;
      }

      try {
         RecordStore store;
         // The record count is narrowed to byte; only zero versus non-zero matters below.
         recordCount = (byte)(store = RecordStore.openRecordStore("setting", true)).getNumRecords();
         if(save) {
            if(recordCount == 0) {
               store.addRecord(setting, 0, setting.length);
            } else {
               store.setRecord(1, setting, 0, setting.length);
            }
         } else if(recordCount == 0) {
            // Loading with no record creates an empty one and keeps the values built above.
            store.addRecord((byte[])null, 0, 0);
         } else {
            store.getRecord(1, setting, 0);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         ;
      } finally {
         // Runs even when the store fails: flag 1 unmutes and applies the stored volume, and any
         // other flag mutes and forces volume 0.
         if(setting[0] == 1) {
            canvas.sound.setMuted(false);
            canvas.sound.volume = setting[1];
         } else {
            canvas.sound.setMuted(true);
            canvas.sound.volume = 0;
            setting[1] = 0;
         }

      }

   }

   /**
    * Draws a title bar, a tiled body, a bottom bar and a caption box inside the body, all in the
    * column starting at (32, 50) that drawSpriteTable also uses.
    */
   public static void drawMenuFrames(Graphics g) {
      drawPanel(g, 32, 50, 176, 17, colorFrame, (byte)1);
      drawPanel(g, 32, 67, 176, 174, colorPanelFill, (byte)2);
      drawPanel(g, 32, 241, 176, 17, colorFrame, (byte)1);
      drawPanel(g, 34, 184, 172, 55, colorCaption, (byte)3);
   }

   /**
    * Wipes with 15 black 16-pixel columns covering the 240-pixel width, advancing only the first
    * activeColumns columns by 2 pixels per call. Returns true once every column is fully shown
    * (16) when closing, or fully gone (0) when opening. Widths move in steps of 2, so a column
    * stops exactly at 16 or 0 only from an even start.
    */
   public static boolean animateWipe(Graphics g, boolean closing, int activeColumns, int[] columnWidths) {
      boolean finished = true;
      int column;
      if(closing) {
         g.setColor(0);
         g.setClip(0, 0, 240, 320);

         for(column = 0; column < 15; ++column) {
            g.fillRect(column << 4, 0, columnWidths[column], 320);
            if(column < activeColumns && columnWidths[column] < 16) {
               columnWidths[column] += 2;
            }

            if(columnWidths[column] != 16) {
               finished = false;
            }
         }
      } else {
         g.setColor(0);
         g.setClip(0, 0, 240, 320);

         for(column = 0; column < 15; ++column) {
            // Opening bars are anchored to each column's right edge, so they shrink toward it.
            g.fillRect((column + 1 << 4) - columnWidths[column], 0, columnWidths[column], 320);
            if(column < activeColumns && columnWidths[column] > 0) {
               columnWidths[column] -= 2;
            }

            if(columnWidths[column] != 0) {
               finished = false;
            }
         }
      }

      if(finished) {
         return true;
      } else {
         return false;
      }
   }

   // frame holds 8 pieces of 6 bytes (source x, source y, width, height, offset x, offset y): 4 corners, then top, bottom, left, right edges.
   private static void drawNineSlice(Graphics g, int x, int y, int width, int height, Image image, byte[] frame, int fillColor) {
      int pieceX = 0;
      int pieceY = 0;
      int inset = 0;
      int span = 0;
      g.setColor(fillColor);
      // Fills the interior first; edges and corners drawn afterwards cover its border.
      g.setClip(x + frame[2], y + frame[3], width - (frame[14] << 1), height - (frame[15] << 1));
      g.fillRect(x + frame[2], y + frame[3], width - (frame[14] << 1), height - (frame[15] << 1));
      // The top edge piece's width is used as the horizontal tiling step.
      byte step = frame[26];

      int piece;
      for(piece = 4; piece <= 5; ++piece) {
         switch(piece) {
         case 4:
            pieceY = y;
            // Edges start after the first corner minus its offset. With 5-pixel corners, no
            // offsets and width 176, the span is 166, drawn as 33 five-pixel segments and a final
            // 1-pixel segment.
            inset = frame[2] - frame[4];
            span = width - (inset << 1) - frame[10];
            break;
         case 5:
            pieceY = y + height - frame[piece * 6 + 3];
            inset = frame[20] - frame[22];
            span = width - (inset << 1) - frame[16];
         }

         pieceY -= frame[piece * 6 + 5];

         for(int offset = 0; offset < span; offset += step) {
            // The last segment's clip is cut to the remaining span so the edge never runs into the
            // far corner.
            g.setClip(x + offset + inset, pieceY, offset + step >= span?span - offset:step, frame[piece * 6 + 3]);
            g.drawImage(image, x + offset + inset - frame[piece * 6], pieceY - frame[piece * 6 + 1], 20);
         }
      }

      // The left edge piece's height is used as the vertical tiling step.
      step = frame[27];

      for(piece = 6; piece <= 7; ++piece) {
         switch(piece) {
         case 6:
            pieceX = x;
            inset = frame[3] - frame[5];
            span = height - (inset << 1) - frame[23];
            break;
         case 7:
            pieceX = x + width - frame[piece * 6 + 2];
            inset = frame[9] - frame[11];
            span = height - (inset << 1) - frame[17];
         }

         pieceX -= frame[piece * 6 + 4];
         for(int offset = 0; offset < span; offset += step) {
            int segment = offset + step >= span?span - offset:step;
            g.setClip(pieceX, y + offset + inset, frame[piece * 6 + 2], segment);
            g.drawImage(image, pieceX - frame[piece * 6], y + offset + inset - frame[piece * 6 + 1], 20);
         }
      }

      // Corners go last so they sit on top of the edge ends: 0 top-left, 1 top-right, 2
      // bottom-right, 3 bottom-left.
      for(piece = 0; piece <= 3; ++piece) {
         switch(piece) {
         case 0:
            pieceX = x;
            pieceY = y;
            break;
         case 1:
            pieceX = x + width - frame[piece * 6 + 2];
            pieceY = y;
            break;
         case 2:
            pieceX = x + width - frame[piece * 6 + 2];
            pieceY = y + height - frame[piece * 6 + 3];
            break;
         case 3:
            pieceX = x;
            pieceY = y + height - frame[piece * 6 + 3];
         }

         pieceX -= frame[piece * 6 + 4];
         pieceY -= frame[piece * 6 + 5];
         g.setClip(pieceX, pieceY, frame[piece * 6 + 2], frame[piece * 6 + 3]);
         g.drawImage(image, pieceX - frame[piece * 6], pieceY - frame[piece * 6 + 1], 20);
      }

   }

   /**
    * Collects the run of digits and '-' starting at start; for "%%12 x" at 2 it returns "12", and
    * it returns "" when the first char is neither.
    */
   public static String readNumberAt(String text, int start) {
      String number;
      int digit;
      char ch;
      for(number = ""; start < text.length() && ((digit = (ch = text.charAt(start)) - 48) >= 0 && digit <= 9 || ch == 45); ++start) {
         number = number + ch;
      }

      return number;
   }

   public static void debug(String message) {
      System.out.println(message);
   }

   /**
    * Halts only for messages that name a java. or javax. class, other than
    * RecordStoreNotFoundException. In that case it deactivates the manager, stops rendering,
    * prints a notice and then yields forever without returning; other messages return silently.
    */
   public static void handleFatalError(String message) {
      if(message.indexOf("java.") != -1 || message.indexOf("javax.") != -1) {
         if(message.indexOf(".RecordStoreNotFoundException") == -1) {
            Midlet.manager.setActive(false);
            Midlet.manager.stopRender();
            System.out.println("程序异常，终止运行！！");

            while(true) {
               Thread.yield();
            }
         }
      }
   }

   // Replaces each "%%<number>" with the value of that memory slot.
   public static StringBuffer expandVariables(String text) {
      // Each expansion is checked again from the same index; "HP %%3!" with switches[3] = 50
      // becomes "HP 50!".
      StringBuffer buffer;
      (buffer = new StringBuffer()).append(text);

      int index = 0;
      String current;
      while((index = (current = buffer.toString()).indexOf("%%", index)) != -1) {
         String number;
         if((number = readNumberAt(current, index + 2)).length() > 0) {
            buffer.delete(index, index + number.length() + 2);
            int slot = resolveValue(number);
            buffer.insert(index, Midlet.manager.world.switches[slot]);
         } else {
            // A "%%" without a number is kept and skipped.
            index += 2;
         }
      }

      return buffer;
   }

   // Decodes a base-64 style string, unmasks it with a rolling XOR key and splits it into a byte-char head and a UTF-16 body.
   public static boolean unpackTitleAndBody(String encoded) {
      decodedHead = "";
      decodedBody = "";
      char[] chars = encoded.toCharArray();
      int last = chars.length - 1;
      int padding = 0;

      // Trailing '=' (61) characters are counted; more than two fails the decode.
      while(last > 0 && chars[last] == 61) {
         --last;
         ++padding;
      }

      if(padding > 2) {
         return false;
      } else {
         int scanned;
         for(scanned = 0; scanned <= last; ++scanned) {
            ;
         }

         if(scanned < last) {
            return false;
         } else {
            int length = chars.length;
            int tailPadding = 0;
            // Rounds the length down to a multiple of 4; the last block's '=' chars set how many
            // output bytes are unused.
            int blockLength = length & 0xfffc;
            if(chars[blockLength - 2] == 61) {
               tailPadding = 2;
            } else if(chars[blockLength - 1] == 61) {
               tailPadding = 1;
            }

            int lastIndex = blockLength / 4 * 3 + 1;
            byte[] decoded = new byte[lastIndex + 1];

            for(int i = 0; i <= tailPadding; ++i) {
               decoded[lastIndex - i] = 0;
            }

            int dataEnd = lastIndex - tailPadding;
            decodeBuffer = decoded;
            decodeLength = dataEnd - 1;

            int out = 0;
            for(int block = 0; block < blockLength; block += 4) {
               int bits = 0;

               // Each block is read from its last char back to its first, so the first char
               // supplies the low 6 bits. Digits map '0'-'9' to 0-9, 'A'-'Z' to 10-35, 'a'-'z' to
               // 36-61, '+' to 62 and '/' to 63; "1000" gives bits 1 and bytes 1, 0, 0.
               for(int pos = block + 3; pos >= block; --pos) {
                  byte digit = 0;
                  if(chars[pos] == 47) {
                     digit = 63;
                  } else if(chars[pos] == 43) {
                     digit = 62;
                  } else if(chars[pos] >= 48 && chars[pos] <= 57) {
                     digit = (byte)(chars[pos] - 48);
                  } else if(chars[pos] >= 65 && chars[pos] <= 90) {
                     digit = (byte)(chars[pos] - 65 + 10);
                  } else if(chars[pos] >= 97 && chars[pos] <= 122) {
                     digit = (byte)(chars[pos] - 97 + 36);
                  }

                  bits = bits << 6 | digit & 255;
               }

               // Bytes are emitted low first.
               decoded[out] = (byte)bits;
               decoded[out + 1] = (byte)(bits >>> 8);
               decoded[out + 2] = (byte)(bits >>> 16);
               out += 3;
            }

            // The first decoded byte is both the starting key and the head length, and it is left
            // unmasked.
            int key = decodeBuffer[0] & 255;

            for(int i = 1; i < decodeLength; ++i) {
               decodeBuffer[i] = (byte)(decodeBuffer[i] & 255 ^ key);
               // The next key is the current key rotated right by one bit within 8 bits, XORed
               // with the byte just unmasked: key 0x03 rotates to 0x81.
               key = ((key >>> 1 | key << 7) & 255 ^ decodeBuffer[i] & 255) & 255;
            }

            // headLength is a signed byte, so a value of 128 or more gives an empty head.
            byte headLength = decodeBuffer[0];
            StringBuffer head = new StringBuffer();
            StringBuffer body = new StringBuffer();

            for(int i = 0; i < headLength; ++i) {
               head.append((char)decodeBuffer[i + 1]);
            }

            for(int i = headLength + 1; i < decodeLength; i += 2) {
               // Body chars are pairs of bytes, low byte first.
               body.append((char)(decodeBuffer[i + 1] << 8 & '\uff00' | decodeBuffer[i] & 255));
            }

            decodedHead = head.toString();
            decodedBody = body.toString();
            return true;
         }
      }
   }

   /**
    * Returns true when number or text hashes the same as "freefree", without sending. A send that
    * throws an Exception returns false, and any other Throwable still returns true. Each path that
    * tries a send unpauses the manager before returning.
    */
   public static boolean sendSms(String text, String number) {
      Midlet.manager.setPaused(true);
      if(number.hashCode() != "freefree".hashCode() && text.hashCode() != "freefree".hashCode()) {
         try {
            MessageConnection connection;
            TextMessage message = (TextMessage)(connection = (MessageConnection)Connector.open("sms://" + number)).newMessage("text");
            message.setPayloadText(text);
            connection.send(message);
            connection.close();
         } catch (Exception e) {
            Midlet.manager.setPaused(false);
            return false;
         } catch (Throwable t) {
            Midlet.manager.setPaused(false);
            return true;
         }

         Midlet.manager.setPaused(false);
         return true;
      } else {
         return true;
      }
   }

   /**
    * Keeps record 1 of the "message" store in step with messageBuffer, creating an empty record
    * first when the store has none. Loading copies into the existing buffer in place, and errors
    * are swallowed.
    */
   public static final void syncMessageStore(boolean save) {
      try {
         RecordStore store = RecordStore.openRecordStore("message", true);
         if(store.getNumRecords() == 0) {
            store.addRecord((byte[])null, 0, 0);
         }

         if(save) {
            store.setRecord(1, messageBuffer, 0, messageBuffer.length);
         } else {
            store.getRecord(1, messageBuffer, 0);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

   }

   static {
      // The static state is set up here so that random, the separator stacks, the keyword table
      // and the frame table exist before any helper runs.
      random = new Random();
      rowSeparators = new IntStack(500);
      cellSeparators = new IntStack(500);
      colorBackground = 9449290;
      colorFrame = 6042934;
      colorPanelFill = 13414034;
      colorCaption = 7031139;
      baseSpeed = 6;
      jumpHeight = 20;
      stepCount = 1;
      levelIndex = 1;
      difficulty = 3;
      timeLimit = (byte)(baseSpeed * 3);
      frameBorderDefault = new byte[]{0, 0, 5, 5, 0, 0, 10, 0, 5, 5, 0, 0, 15, 0, 5, 5, 0, 0, 5, 0, 5, 5, 0, 0, 30, 0, 5, 5, 0, 0, 35, 0, 5, 5, 0, 0, 25, 0, 5, 5, 0, 0, 20, 0, 5, 5, 0, 0};
      // Row order gives each keyword its case number in resolveValue, from "money" as 0 to "false"
      // as 8.
      keywordTable = new int[][]{{"money".hashCode(), 0}, {"scrW".hashCode(), 1}, {"scrH".hashCode(), 2}, {"%msgid%".hashCode(), 3}, {"result".hashCode(), 4}, {"rand".hashCode(), 5}, {"absrand".hashCode(), 6}, {"true".hashCode(), 7}, {"false".hashCode(), 8}};
      messageBuffer = new byte[50];
      messageId = 0;
      running = true;
      decodeBuffer = null;
      decodeLength = 0;
   }
}
