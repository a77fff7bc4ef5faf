/*
 * Builds tile maps for a fixed 240x320 screen and draws them with scrolling. A map is either read
 * from a stream by readMap, or made by generateMaze, which carves a random spanning tree over a
 * grid of cells and stamps a 10x10-tile piece into each cell from the piece data that loadMaze
 * reads, so loadMaze must run before generateMaze or drawMiniMap. moveView updates xScroll and
 * yScroll. renderFrame reads them to draw the ground layer through two alternating back buffers,
 * and it computes the visible tile range that drawOverlay then reuses. drawMiniMap marks and draws
 * the cells the hero has visited.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MazeRenderer
{
	/**
	 * Grid size in cells. These are static, so every instance shares the values last set by
	 * generateMaze, which decodeCell and drawMiniMap then use for their index maths.
	 */
	private static byte columns = 3, rows = 3;

	/**
	 * Set when the chosen step leads into an already-visited cell; the next loop pass then
	 * restarts from a random cell on the backtrack list.
	 */
	private static boolean needsBacktrack = false;

	private DataInputStream pieceStream = null;

	private Random random = new Random();

	private BaseImage mapTiles = null;

	public int widthInTiles = 0, heightInTiles = 0;

	/**
	 * Opening bitmask per cell: 1 up, 2 right, 4 down, 8 left. Zero means the generator has not
	 * reached the cell yet. Mask minus 1 selects both the piece and the minimap image.
	 */
	private byte[][] cellOpenings = null;

	/**
	 * Holds 15 pieces of 200 bytes each: 100 ground tiles followed by 100 terrain tiles, each
	 * block a row-major 10x10 grid.
	 */
	private byte[] pieceTiles = null;

	/**
	 * Row-major layers of widthInTiles*heightInTiles bytes; overlayTiles stays null unless readMap
	 * finds more than two layers.
	 */
	public byte[] groundTiles = null, terrainTiles = null, overlayTiles = null;

	private Image[] tileImage = null;

	/**
	 * One byte per cell at col + row*columns; it becomes nonzero once the hero has stood in the
	 * cell.
	 */
	private byte[] visitedCells = null;

	/**
	 * One buffer receives the new frame while the other still holds the previous one, which
	 * renderFrame shifts and reuses.
	 */
	private Image[] backBuffers = null;

	private Graphics[] backBufferGraphics = null;

	private int backBufferIndex;

	private String mapName = "";

	private String loadedMapName = "";

	/**
	 * Pixel position of the map's top-left corner on screen; it is zero or negative once the map
	 * is larger than the screen.
	 */
	public int xScroll, yScroll;

	/**
	 * Visible tile range, start inclusive and end exclusive, set by renderFrame and read by
	 * drawTiles and drawStrip.
	 */
	private int startColumn, endColumn, startRow, endRow;

	public boolean redrawAll = true;

	private int lastXScroll, lastYScroll;

	public MazeRenderer()
	{
		String[] pieceShapes = {"\u2191", "\u2192", "\u2514", "\u2193", "\u2502", "\u250C", "\u251C", "\u2190", "\u2518", "\u2500", "\u2534", "\u2510", "\u2524", "\u252C", "\u253C"};

		backBuffers = null;
		backBufferGraphics = null;

		redrawAll = true;

		backBufferIndex = 0;

		if (backBuffers == null)
		{
			backBuffers = new Image[2];

			backBuffers[0] = Image.createImage(240, 320);
			backBuffers[1] = Image.createImage(240, 320);
		}

		if (backBufferGraphics == null)
		{
			backBufferGraphics = new Graphics[2];

			backBufferGraphics[0] = backBuffers[0].getGraphics();
			backBufferGraphics[1] = backBuffers[1].getGraphics();
		}
	}

	/**
	 * Frees the previous tileset, loads this maze's tileset scaled to mapTileSize and the 16
	 * minimap images, then reads one piece file per piece. Any exception is swallowed, which can
	 * leave the piece data partly filled.
	 */
	public final void loadMaze(byte mazeIndex)
	{
		DataCache.removeImage(loadedMapName);

		redrawAll = true;

		loadedMapName = mapName = "/mazedata/" + mazeIndex + "_0.png";

		DataCache.addSizedImage(mapName, GameUtils.mapTileSize, GameUtils.mapTileSize);

		mapTiles = DataCache.getImage(mapName);

		try
		{
			pieceTiles = new byte[3000];
			tileImage = new Image[16];

			for (int x = 0; x < tileImage.length; x++)
				tileImage[x] = Image.createImage("/mazedata/" + (x + 1) + ".png");

			// 3000 / ((10*10) << 1) = 3000 / 200 = 15 pieces, one for each nonzero opening mask
			// from 1 to 15.
			for (int x = 0; x < pieceTiles.length / ((10 * 10) << 1); x++)
			{
				pieceStream = null;

				pieceStream = new DataInputStream(this.getClass().getResourceAsStream("/mazedata/" + mazeIndex + "_" + (x + 1) + ".map"));
				pieceStream.skip(8L);
				// After a 9-byte header, piece x puts its ground block at x*200 and its terrain
				// block at x*200+100; for x = 2 that is offsets 400 and 500.
				pieceStream.readByte();pieceStream.readFully(pieceTiles, (x * 10 * 10) << 1, (10 * 10));pieceStream.readFully(pieceTiles, ((x * 10 * 10) << 1) + (10 * 10), (10 * 10));pieceStream.close();
			}
		}
		catch (Exception e) {}
	}

	/**
	 * Stream layout: int width, int height, layer count byte, ground layer, an overlay layer only
	 * when the count exceeds 2, terrain layer, one trailing byte. The fields are cleared first, so
	 * a failed read leaves null layers and a zero size.
	 */
	public final void readMap(DataInputStream stream, String picPath)
	{
		DataCache.removeImage(loadedMapName);

		groundTiles = null;
		terrainTiles = null;
		overlayTiles = null;
		visitedCells = null;
		cellOpenings = null;
		widthInTiles = 0;
		heightInTiles = 0;

		try
		{
			widthInTiles = stream.readInt();
			heightInTiles = stream.readInt();

			byte layerCount = stream.readByte();

			int size = widthInTiles * heightInTiles;

			groundTiles = new byte[size];
			stream.readFully(groundTiles, 0, size);

			// the optional layer is only present when the layer count is above 2
			if (layerCount > 2)
			{
				overlayTiles = new byte[size];
				stream.readFully(overlayTiles, 0, size);
			}

			terrainTiles = new byte[size];
			stream.readFully(terrainTiles, 0, size);

			stream.readByte();

			stream.close();
			System.gc();

			redrawAll = true;
			mapName = picPath;
			loadedMapName = mapName;
			DataCache.addSizedImage(mapName, GameUtils.mapTileSize, GameUtils.mapTileSize);

			mapTiles = DataCache.getImage(mapName);
		}
		catch (Exception e)
		{}
	}

	/**
	 * Randomised maze: starting at a random cell, it walks to a random in-bounds neighbour. When
	 * that neighbour is already visited it backtracks instead. Each carve sets matching bits on
	 * both cells and decrements cellsLeft. The loop stops at one cell left, after columns*rows-1
	 * carves; a 3x3 grid gets 8 carves, which links every cell without loops.
	 */
	public final void generateMaze(byte columnCount, byte rowCount)
	{
		redrawAll = true;

		visitedCells = null;
		cellOpenings = null;
		groundTiles = null;
		terrainTiles = null;
		overlayTiles = null;

		columns = columnCount;
		rows = rowCount;

		// Each cell becomes 10x10 tiles, so a 3x3 grid gives a 30x30-tile map.
		widthInTiles = columns * 10;
		heightInTiles = rows * 10;

		groundTiles = new byte[widthInTiles * heightInTiles];
		terrainTiles = new byte[widthInTiles * heightInTiles];

		int cellX = randomInt(columns), cellY = randomInt(rows);

		needsBacktrack = false;

		Vector directions = new Vector();

		Vector backtrackCells = new Vector();

		backtrackCells.addElement(new Point(cellX, cellY));

		visitedCells = new byte[columns * rows];

		cellOpenings = new byte[columns][rows];

		int cellsLeft = (columns * rows);

		for (int col = 0; col < columns; col++)
			for (int row = 0; row < rows; row++)
				cellOpenings[col][row] = 0;

		while (cellsLeft - 1 > 0)
		{
			int direction;

			if (needsBacktrack)
			{
				needsBacktrack = false;

				// Cells with a zero mask are skipped here. This only matters for the start cell
				// before its first carve.
				for (int index = 0; index < backtrackCells.size(); index++)
					if (cellOpenings[((Point) backtrackCells.elementAt(index)).posX][((Point) backtrackCells.elementAt(index)).posY] != 0)
					{
						int pointX = ((Point) backtrackCells.elementAt(index)).posX;
						int pointY = ((Point) backtrackCells.elementAt(index)).posY;

						// drop visited cells that have no unvisited neighbour left
						if (!(((pointX + 1 < columns) && (cellOpenings[pointX + 1][pointY] == 0)) ||
							 ((pointY + 1 < rows) && (cellOpenings[pointX][pointY + 1] == 0)) ||
							 ((pointX - 1 >= 0) && (cellOpenings[pointX - 1][pointY] == 0)) ||
							 ((pointY - 1 >= 0) && (cellOpenings[pointX][pointY - 1] == 0))))
						{
							backtrackCells.removeElementAt(index);
							index--;
						}
					}

				// Restarts from a random remaining list cell and picks only among its unvisited
				// neighbours, so this step always carves.
				Point point = (Point) backtrackCells.elementAt(randomInt(backtrackCells.size()));

				cellX = point.posX;
				cellY = point.posY;

				directions.removeAllElements();

				if ((cellY - 1 >= 0) && (cellOpenings[cellX][cellY - 1] == 0))
					directions.addElement(new Integer(1));

				if ((cellX + 1 < columns) && (cellOpenings[cellX + 1][cellY] == 0))
					directions.addElement(new Integer(2));

				if ((cellY + 1 < rows) && (cellOpenings[cellX][cellY + 1] == 0))
					directions.addElement(new Integer(4));

				if ((cellX - 1 >= 0) && (cellOpenings[cellX - 1][cellY] == 0))
					directions.addElement(new Integer(8));

				direction = ((Integer) directions.elementAt(randomInt(directions.size()))).intValue();
			}
			else
			{
				directions.removeAllElements();

				if (cellY - 1 >= 0)
					directions.addElement(new Integer(1));

				if (cellX + 1 < columns)
					directions.addElement(new Integer(2));

				if (cellY + 1 < rows)
					directions.addElement(new Integer(4));

				if (cellX - 1 >= 0)
					directions.addElement(new Integer(8));

				direction = ((Integer) directions.elementAt(randomInt(directions.size()))).intValue();
			}

			switch (direction)
			{
				// The opposite bit is set on the neighbour (1 with 4, 2 with 8), so both cells
				// record the same passage.
				case 1:
					if (cellY - 1 >= 0)
					{
						if (cellOpenings[cellX][cellY - 1] != 0)
							needsBacktrack = true;
						else
						{
							cellOpenings[cellX][cellY] |= 1;
							cellOpenings[cellX][cellY - 1] |= 4;
							backtrackCells.addElement(new Point(cellX, cellY - 1));
							cellY--;
							--cellsLeft;
						}
					}

					break;
				case 2:
					if (cellX + 1 < columns)
					{
						if (cellOpenings[cellX + 1][cellY] != 0)
							needsBacktrack = true;
						else
						{
							cellOpenings[cellX][cellY] |= 2;
							cellOpenings[cellX + 1][cellY] |= 8;
							backtrackCells.addElement(new Point(cellX + 1, cellY));
							cellX++;
							--cellsLeft;
						}
					}

					break;
				case 4:
					if (cellY + 1 < rows)
					{
						if (cellOpenings[cellX][cellY + 1] != 0)
							needsBacktrack = true;
						else
						{
							cellOpenings[cellX][cellY] |= 4;
							cellOpenings[cellX][cellY + 1] |= 1;
							backtrackCells.addElement(new Point(cellX, cellY + 1));
							cellY++;
							--cellsLeft;
						}
					}

					break;
				case 8:
					if (cellX - 1 >= 0)
					{
						if (cellOpenings[cellX - 1][cellY] != 0)
							needsBacktrack = true;
						else
						{
							cellOpenings[cellX][cellY] |= 8;
							cellOpenings[cellX - 1][cellY] |= 2;
							backtrackCells.addElement(new Point(cellX - 1, cellY));
							cellX--;
							--cellsLeft;
						}
					}

					break;
			}
		}

		// Stamps each cell's piece, chosen by its final mask, into the ground and terrain layers.
		for (int cell = 0; cell < (columns * rows); cell++)
			decodeCell(cell);
	}

	/**
	 * Copies one piece into the map. With columns 3, cell 4 is column 1, row 1, so where = 10 +
	 * 1*10*30 = 310. Piece index i = 23 lands on row 2, column 3, which is 310 + 2*30 + 3 = 373.
	 */
	private void decodeCell(int cell)
	{
		int row = 0, piece = (cellOpenings[cell % columns][cell / columns]) - 1;

		int where = ((cell % columns * 10) + (cell / columns * 10 * columns * 10));
		int length = (columns * 10);

		for (int i = 0; i < (10 * 10); i++)
		{
			if ((i % 10 == 0) && (i != 0))
				row++;

			groundTiles[where + (row * length) + (i % 10)] = pieceTiles[((0 + (piece * 10 * 10)) << 1) + i];
			terrainTiles[where + (row * length) + (i % 10)] = pieceTiles[((0 + (piece * 10 * 10)) << 1) + (10 * 10) + i];
		}
	}

	/**
	 * Hero and exit positions are tile coordinates, and dividing by 10 gives their cell. The panel
	 * sits at the right edge, 20 pixels down, with unvisited cells drawn using tileImage[15]. With
	 * 16-pixel images and 3 columns, the left edge is 240 - 48 - 1 = 191.
	 */
	public final void drawMiniMap(Graphics g, int heroX, int heroY, int exitX, int exitY)
	{
		// mark the current cell as visited
		if (visitedCells != null)
			visitedCells[(heroX / 10) + (heroY / 10 * columns)] = 1;

		if (MazeScene.miniMapShown && (MazeScene.sceneType == 1))
		{
			int imgW = tileImage[0].getWidth(), imgH = tileImage[0].getHeight();

			int cellLeft = 240 - (imgW * columns) - 1, cellTop = 0;

			cellTop += 20;

			cellLeft = 240 - (imgW * columns) - 1;

			short heroDotX = ((short) (cellLeft + (heroX / 10 * imgW))), heroDotY = ((short) (cellTop + (heroY / 10 * imgH))), exitDotX = ((short) (cellLeft + (exitX / 10 * imgW))), exitDotY = ((short) (cellTop + (exitY / 10 * imgH)));

			g.setColor(0xFFFFFF);
			g.drawRect(cellLeft - 1, cellTop - 1, (imgW * columns) + 1, (imgH * rows) + 1);

			for (int i = 0; i < (columns * rows); i++)
			{
				if (i % columns == 0 && i != 0)
				{
					cellTop += imgH;
					cellLeft = 240 - (imgW * columns) - 1;
				}

				if (visitedCells[((i % columns) + ((i / columns) * columns))] != 0)
				{
					g.setClip(cellLeft, cellTop, imgW, imgH);
					g.drawImage(tileImage[(cellOpenings[i % columns][i / columns]) - 1], cellLeft, cellTop, 0x14);
				}
				else
				{
					g.setClip(cellLeft, cellTop, imgW, imgH);
					g.drawImage(tileImage[15], cellLeft, cellTop, 0x14);
				}

				cellLeft += imgW;
			}

			// Each dot is a 4x4 square inset 6 pixels into its cell, drawn red for the exit and
			// green for the hero. The clip is then reset to the full screen.
			g.setColor(0xFF0000);
			g.setClip(exitDotX + 6, exitDotY + 6, 4, 4);
			g.fillRect(exitDotX + 6, exitDotY + 6, 4, 4);

			g.setColor(0x97FF73);
			g.setClip(heroDotX + 6, heroDotY + 6, 4, 4);
			g.fillRect(heroDotX + 6, heroDotY + 6, 4, 4);

			g.setClip(0, 0, 240, 320);
		}
	}

	/**
	 * Returns a value from 0 to bound-1 by taking a remainder and shifting a negative one up. For
	 * example, -7 % 3 = -1, which becomes 2. A bound of 0 returns 0.
	 */
	private int randomInt(int bound)
	{
		if (bound == 0)
			return 0;

		int v = random.nextInt() % bound;

		if (v < 0)
			v += bound;

		return v;
	}

	/**
	 * Uses the visible range from the latest renderFrame, so call it after renderFrame in the same
	 * frame.
	 */
	public final void drawOverlay(Graphics g)
	{
		if ((mapTiles != null) && (overlayTiles != null))
			drawTiles(g, mapTiles, overlayTiles);
	}

	public final void renderFrame(Graphics g)
	{
		try
		{
			int nextIndex = (backBufferIndex + 1) % backBufferGraphics.length;
			Graphics buffer = backBufferGraphics[backBufferIndex];

			buffer.setColor(0x000000);
			buffer.setClip(0, 0, 240, 320);
			buffer.fillRect(0, 0, 240, 320);

			if (mapTiles != null)
			{
				// With 16-pixel tiles, xScroll -40 gives startColumn 2. For a 30-tile width,
				// endColumn = 30 - (28*16 - 240)/16 + 1 = 30 - 13 + 1 = 18, which covers pixels 40
				// to 280.
				startColumn = (0 - xScroll) / GameUtils.mapTileSize;
				if (startColumn < 0)
					startColumn = 0;

				int screenWidth = 240;

				if ((xScroll > 0) && (xScroll < 240) && (MazeScene.sceneType == 1))
					endColumn = widthInTiles - (((widthInTiles - startColumn) * GameUtils.mapTileSize) - (screenWidth - xScroll)) / GameUtils.mapTileSize;
				else
				{
					endColumn = widthInTiles - (((widthInTiles - startColumn) * GameUtils.mapTileSize) - screenWidth) / GameUtils.mapTileSize + 1;

					if (endColumn > widthInTiles)
						endColumn = widthInTiles;
				}

				startRow = (0 - yScroll) / GameUtils.mapTileSize;
				if (startRow < 0)
					startRow = 0;

				int screenHeight = 320;

				if ((yScroll > 0) && (yScroll < 320) && (MazeScene.sceneType == 1))
					endRow = heightInTiles - (((heightInTiles - startRow) * GameUtils.mapTileSize) - (screenHeight - yScroll)) / GameUtils.mapTileSize;
				else
				{
					endRow = heightInTiles - (((heightInTiles - startRow) * GameUtils.mapTileSize) - screenHeight) / GameUtils.mapTileSize + 1;

					if (endRow > heightInTiles)
						endRow = heightInTiles;
				}

				// Strip updates repaint only two lines per edge, so a jump larger than one tile
				// needs a full redraw.
				if ((Math.abs(lastXScroll - xScroll) > GameUtils.mapTileSize) || (Math.abs(lastYScroll - yScroll) > GameUtils.mapTileSize))
					redrawAll = true;

				if (!redrawAll)
				{
					// shift the previous frame and redraw only the exposed edges
					int dX = xScroll - lastXScroll, dY = yScroll - lastYScroll;

					// The other buffer holds the last shown frame. Drawing it offset by the scroll
					// delta reuses every still-visible tile, and the strips below repaint the
					// newly exposed edge.
					buffer.drawImage(backBuffers[nextIndex], dX, dY, 0x14);

					// Scrolling left exposes the right edge, hence the last two visible columns;
					// the other cases mirror this.
					if (xScroll < lastXScroll)
					{
						drawStrip(buffer, mapTiles, false, startRow, endRow, endColumn - 1);
						drawStrip(buffer, mapTiles, false, startRow, endRow, endColumn - 2);
					}

					if (xScroll > lastXScroll)
					{
						drawStrip(buffer, mapTiles, false, startRow, endRow, startColumn);
						drawStrip(buffer, mapTiles, false, startRow, endRow, startColumn + 1);
					}

					if (yScroll < lastYScroll)
					{
						drawStrip(buffer, mapTiles, true, startColumn, endColumn, endRow - 1);
						drawStrip(buffer, mapTiles, true, startColumn, endColumn, endRow - 2);
					}

					if (yScroll > lastYScroll)
					{
						drawStrip(buffer, mapTiles, true, startColumn, endColumn, startRow);
						drawStrip(buffer, mapTiles, true, startColumn, endColumn, startRow + 1);
					}
				}
				else
				{
					drawTiles(buffer, mapTiles, groundTiles);
					redrawAll = false;
				}

				lastXScroll = xScroll;
				lastYScroll = yScroll;
			}

			// Shows the finished buffer, then swaps the index so the next call draws into the
			// other buffer and can shift this frame. All exceptions in rendering are ignored.
			synchronized (backBuffers)
				{g.drawImage(backBuffers[backBufferIndex], 0, 0, 0x14);}
			backBufferIndex = nextIndex;
		}
		catch (Exception e)
		{}
	}

	/**
	 * Draws the visible part of a layer at xScroll/yScroll plus its tile offset. Tile 0 is skipped
	 * as empty, and bytes are read as unsigned so values 128 to 255 can be used.
	 */
	private void drawTiles(Graphics g, BaseImage tiles, byte[] layer)
	{
		int firstColumnX = startColumn * GameUtils.mapTileSize, drawY = yScroll + startRow * GameUtils.mapTileSize;

		for (int j = startRow; j < endRow; j++)
		{
			int drawX = xScroll + firstColumnX, rowStart = j * widthInTiles;

			for (int column = startColumn; column < endColumn; column++)
			{
				int tile = unsignedByte(layer[rowStart + column]);

				if (tile > 0)
					tiles.draw(g, tile, drawX, drawY);

				drawX += GameUtils.mapTileSize;
			}

			drawY += GameUtils.mapTileSize;
		}
	}

	/**
	 * Redraws one row (horizontal) or one column of groundTiles across first..end-1. Unlike
	 * drawTiles it also draws tile 0, since unsignedByte never returns a negative value.
	 */
	private void drawStrip(Graphics g, BaseImage tiles, boolean horizontal, int first, int end, int line)
	{
		int lineOffset = line * GameUtils.mapTileSize;

		for (int j = first; j < end; j++)
		{
			if (horizontal)
			{ // line is a row, first to end its columns
				int tile = unsignedByte(groundTiles[(line * widthInTiles) + j]);

				if (tile >= 0)
					tiles.draw(g, tile, xScroll + (j * GameUtils.mapTileSize), yScroll + lineOffset);
			}
			else
			{ // line is a column, first to end its rows
				int tile = unsignedByte(groundTiles[(j * widthInTiles) + line]);

				if (tile >= 0)
					tiles.draw(g, tile, xScroll + lineOffset, yScroll + (j * GameUtils.mapTileSize));
			}
		}
	}

	/**
	 * Maps a signed byte from -128..-1 to 128..255; for example, -1 becomes 255.
	 */
	private static int unsignedByte(int value)
	{
		if (value < 0)
			value += 256;

		return value;
	}

	/**
	 * Stores the current scroll as the previous position before moving, so renderFrame's delta is
	 * this move. Mode 0 centres a map smaller than the screen and otherwise clamps it: a
	 * 480-pixel-wide map keeps xScroll between -240 and 0, and a 160-pixel one sits at (240 - 160)
	 * / 2 = 40. Mode 1 moves without limits.
	 */
	public final void moveView(int dX, int dY, int mode)
	{
		int tileSize = GameUtils.mapTileSize;

		lastXScroll = xScroll;
		lastYScroll = yScroll;

		switch (mode)
		{
			case 0:
				int widthInPixels = widthInTiles * tileSize;

				if (widthInPixels <= 240)
					xScroll = (240 - widthInPixels) / 2;
				else
				{
					xScroll += dX;

					if (xScroll > 0)
						xScroll = 0;

					if (xScroll + widthInPixels < 240)
						xScroll = 240 - widthInPixels;
				}

				int heightInPixels = heightInTiles * tileSize;

				if (heightInPixels <= 320)
					yScroll = (320 - heightInPixels) / 2;
				else
				{
					yScroll += dY;

					if (yScroll > 0)
						yScroll = 0;

					if (yScroll + heightInPixels < 320)
						yScroll = 320 - heightInPixels;
				}

				break;
			case 1:
				xScroll += dX;
				yScroll += dY;
				break;
			default:
				break;
		}
	}
}
