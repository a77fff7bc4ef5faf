package unnamed;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MazeRenderer
{
	private static byte columns = 3, rows = 3;

	private static boolean needsBacktrack = false;

	private DataInputStream s = null;

	private Random r = new Random();

	private BaseImage mapTiles = null;

	public int pixelWidth = 0, pixelHeight = 0;

	private byte[][] mapData = null;

	private byte[] SCMA = null;

	public byte[] tla = null, tlb = null, tlo = null;

	private Image[] tileImage = null;

	private byte[] activeWalls = null;

	private Image[] iBBuffer = null;

	private Graphics[] gBBuffer = null;

	private int bbNum;

	private String mapName = "";

	private String loadedMapName = "";

	public int xScroll, yScroll;

	private int sX, fX, sY, fY;

	public boolean changesMap = true;

	private int oX, oY;

	public MazeRenderer()
	{
		String[] wallSC = {"\u2191", "\u2192", "\u2514", "\u2193", "\u2502", "\u250C", "\u251C", "\u2190", "\u2518", "\u2500", "\u2534", "\u2510", "\u2524", "\u252C", "\u253C"};

		iBBuffer = null;
		gBBuffer = null;

		changesMap = true;

		bbNum = 0;

		if (iBBuffer == null)
		{
			iBBuffer = new Image[2];

			iBBuffer[0] = Image.createImage(240, 320);
			iBBuffer[1] = Image.createImage(240, 320);
		}

		if (gBBuffer == null)
		{
			gBBuffer = new Graphics[2];

			gBBuffer[0] = iBBuffer[0].getGraphics();
			gBBuffer[1] = iBBuffer[1].getGraphics();
		}
	}

	public final void loadMaze(byte Z)
	{
		DataCache.removeImage(loadedMapName);

		changesMap = true;

		loadedMapName = mapName = "/mazedata/" + Z + "_0.png";

		DataCache.addSizedImage(mapName, GameUtils.scrollOffset, GameUtils.scrollOffset);

		mapTiles = DataCache.getImage(mapName);

		try
		{
			SCMA = new byte[3000];
			tileImage = new Image[16];

			for (int x = 0; x < tileImage.length; x++)
				tileImage[x] = Image.createImage("/mazedata/" + (x + 1) + ".png");

			for (int x = 0; x < SCMA.length / ((10 * 10) << 1); x++)
			{
				s = null;

				s = new DataInputStream(this.getClass().getResourceAsStream("/mazedata/" + Z + "_" + (x + 1) + ".map"));
				s.skip(8L);
				s.readByte();s.readFully(SCMA, (x * 10 * 10) << 1, (10 * 10));s.readFully(SCMA, ((x * 10 * 10) << 1) + (10 * 10), (10 * 10));s.close();
			}
		}
		catch (Exception e) {}
	}

	public final void readMaze(DataInputStream s, String m)
	{
		DataCache.removeImage(loadedMapName);

		tla = null;
		tlb = null;
		tlo = null;
		activeWalls = null;
		mapData = null;
		pixelWidth = 0;
		pixelHeight = 0;

		try
		{
			pixelWidth = s.readInt();
			pixelHeight = s.readInt();

			byte pld = s.readByte();

			int size = pixelWidth * pixelHeight;

			tla = new byte[size];
			s.readFully(tla, 0, size);

			// the optional layer is only present when the layer count is above 2
			if (pld > 2)
			{
				tlo = new byte[size];
				s.readFully(tlo, 0, size);
			}

			tlb = new byte[size];
			s.readFully(tlb, 0, size);

			s.readByte();

			s.close();
			System.gc();

			changesMap = true;
			mapName = m;
			loadedMapName = mapName;
			DataCache.addSizedImage(mapName, GameUtils.scrollOffset, GameUtils.scrollOffset);

			mapTiles = DataCache.getImage(mapName);
		}
		catch (Exception e)
		{}
	}

	public final void generateMaze(byte X, byte Y)
	{
		changesMap = true;

		activeWalls = null;
		mapData = null;
		tla = null;
		tlb = null;
		tlo = null;

		columns = X;
		rows = Y;

		pixelWidth = columns * 10;
		pixelHeight = rows * 10;

		tla = new byte[pixelWidth * pixelHeight];
		tlb = new byte[pixelWidth * pixelHeight];

		int i = randomInt(columns), j = randomInt(rows);

		needsBacktrack = false;

		Vector m = new Vector();

		Vector bt = new Vector();

		bt.addElement(new Point(i, j));

		activeWalls = new byte[columns * rows];

		mapData = new byte[columns][rows];

		int x = (columns * rows);

		for (int a = 0; a < columns; a++)
			for (int b = 0; b < rows; b++)
				mapData[a][b] = 0;

		while (x - 1 > 0)
		{
			int n;

			if (needsBacktrack)
			{
				needsBacktrack = false;

				for (int c = 0; c < bt.size(); c++)
					if ((mapData[((Point) bt.elementAt(c)).posX][((Point) bt.elementAt(c)).posY]) != 0)
					{
						int a = ((Point) bt.elementAt(c)).posX;
						int b = ((Point) bt.elementAt(c)).posY;

						// drop visited cells that have no unvisited neighbour left
						if (!(((a + 1 < columns) && (mapData[a + 1][b] == 0)) ||
							 ((b + 1 < rows) && (mapData[a][b + 1] == 0)) ||
							 ((a - 1 >= 0) && (mapData[a - 1][b] == 0)) ||
							 ((b - 1 >= 0) && (mapData[a][b - 1] == 0))))
						{
							bt.removeElementAt(c);
							c--;
						}
					}

				Point pt = ((Point) bt.elementAt(randomInt(bt.size())));

				i = pt.posX;
				j = pt.posY;

				m.removeAllElements();

				if ((j - 1 >= 0) && (mapData[i][j - 1] == 0))
					m.addElement(new Integer(1));

				if ((i + 1 < columns) && (mapData[i + 1][j] == 0))
					m.addElement(new Integer(2));

				if ((j + 1 < rows) && (mapData[i][j + 1] == 0))
					m.addElement(new Integer(4));

				if ((i - 1 >= 0) && (mapData[i - 1][j] == 0))
					m.addElement(new Integer(8));

				n = ((Integer) m.elementAt(randomInt(m.size()))).intValue();
			}
			else
			{
				m.removeAllElements();

				if (j - 1 >= 0)
					m.addElement(new Integer(1));

				if (i + 1 < columns)
					m.addElement(new Integer(2));

				if (j + 1 < rows)
					m.addElement(new Integer(4));

				if (i - 1 >= 0)
					m.addElement(new Integer(8));

				n = ((Integer) m.elementAt(randomInt(m.size()))).intValue();
			}

			switch (n)
			{
				case 1:
					if (j - 1 >= 0)
					{
						if ((mapData[i][j - 1]) != 0)
							needsBacktrack = true;
						else
						{
							mapData[i][j] |= (1);
							mapData[i][j - 1] |= (4);
							bt.addElement(new Point(i, j - 1));
							j--;
							--x;
						}
					}

					break;
				case 2:
					if (i + 1 < columns)
					{
						if ((mapData[i + 1][j]) != 0)
							needsBacktrack = true;
						else
						{
							mapData[i][j] |= (2);
							mapData[i + 1][j] |= (8);
							bt.addElement(new Point(i + 1, j));
							i++;
							--x;
						}
					}

					break;
				case 4:
					if (j + 1 < rows)
					{
						if ((mapData[i][j + 1]) != 0)
							needsBacktrack = true;
						else
						{
							mapData[i][j] |= (4);
							mapData[i][j + 1] |= (1);
							bt.addElement(new Point(i, j + 1));
							j++;
							--x;
						}
					}

					break;
				case 8:
					if (i - 1 >= 0)
					{
						if ((mapData[i - 1][j]) != 0)
							needsBacktrack = true;
						else
						{
							mapData[i][j] |= (8);
							mapData[i - 1][j] |= (2);
							bt.addElement(new Point(i - 1, j));
							i--;
							--x;
						}
					}

					break;
			}
		}

		for (int al = 0; al < (columns * rows); al++)
			decodeCell(al);
	}

	private void decodeCell(int C)
	{
		int Z = 0, a = (mapData[C % columns][C / columns]) - 1;

		int where = ((C % columns * 10) + (C / columns * 10 * columns * 10));
		int length = (columns * 10);

		for (int i = 0; i < (10 * 10); i++)
		{
			if ((i % 10 == 0) && (i != 0))
				Z++;

			tla[where + (Z * length) + (i % 10)] = SCMA[((0 + (a * 10 * 10)) << 1) + i];
			tlb[where + (Z * length) + (i % 10)] = SCMA[((0 + (a * 10 * 10)) << 1) + (10 * 10) + i];
		}
	}

	public final void drawMiniMap(Graphics g, int Eyeball, int j, int pX, int pY)
	{
		// mark the current cell as visited
		if (activeWalls != null)
			activeWalls[(Eyeball / 10) + (j / 10 * columns)] = 1;

		if ((MazeScene.musicOn) && (MazeScene.stageTheme == 1))
		{
			int imgW = tileImage[0].getWidth(), imgH = tileImage[0].getHeight();

			int leX = 240 - (imgW * columns) - 1, tY = 0;

			tY += 20;

			leX = 240 - (imgW * columns) - 1;

			short _x = ((short) (leX + (Eyeball / 10 * imgW))), _y = ((short) (tY + (j / 10 * imgH))), _pX = ((short) (leX + (pX / 10 * imgW))), _pY = ((short) (tY + (pY / 10 * imgH)));

			g.setColor(0xFFFFFF);
			g.drawRect(leX - 1, tY - 1, (imgW * columns) + 1, (imgH * rows) + 1);

			for (int i = 0; i < (columns * rows); i++)
			{
				if (i % columns == 0 && i != 0)
				{
					tY += imgH;
					leX = 240 - (imgW * columns) - 1;
				}

				if (activeWalls[((i % columns) + ((i / columns) * columns))] != 0)
				{
					g.setClip(leX, tY, imgW, imgH);
					g.drawImage(tileImage[(mapData[i % columns][i / columns]) - 1], leX, tY, 0x14);
				}
				else
				{
					g.setClip(leX, tY, imgW, imgH);
					g.drawImage(tileImage[15], leX, tY, 0x14);
				}

				leX += imgW;
			}

			g.setColor(0xFF0000);
			g.setClip(_pX + 6, _pY + 6, 4, 4);
			g.fillRect(_pX + 6, _pY + 6, 4, 4);

			g.setColor(0x97FF73);
			g.setClip(_x + 6, _y + 6, 4, 4);
			g.fillRect(_x + 6, _y + 6, 4, 4);

			g.setClip(0, 0, 240, 320);
		}
	}

	private int randomInt(int bound)
	{
		if (bound == 0)
			return (0);

		int v = r.nextInt() % bound;

		if (v < 0)
			v += bound;

		return (v);
	}

	public final void drawMaze(Graphics g)
	{
		if ((mapTiles != null) && (tlo != null))
			drawTiles(g, mapTiles, tlo);
	}

	public final void renderFrame(Graphics g)
	{
		try
		{
			int bx = (bbNum + 1) % gBBuffer.length;
			Graphics b = gBBuffer[bbNum];

			b.setColor(0x000000);
			b.setClip(0, 0, 240, 320);
			b.fillRect(0, 0, 240, 320);

			if (mapTiles != null)
			{
				sX = (((0 - xScroll)) / GameUtils.scrollOffset);
				if (sX < 0)
					sX = 0;

				int pX = 240;

				if ((xScroll > 0) && (xScroll < 240) && (MazeScene.stageTheme == 1))
					fX = pixelWidth - (((pixelWidth - sX) * GameUtils.scrollOffset) - ((pX - xScroll))) / GameUtils.scrollOffset;
				else
				{
					fX = pixelWidth - (((pixelWidth - sX) * GameUtils.scrollOffset) - pX) / GameUtils.scrollOffset + 1;

					if (fX > pixelWidth)
						fX = pixelWidth;
				}

				sY = (((0 - yScroll)) / GameUtils.scrollOffset);
				if (sY < 0)
					sY = 0;

				int pY = 320;

				if ((yScroll > 0) && (yScroll < 320) && (MazeScene.stageTheme == 1))
					fY = pixelHeight - (((pixelHeight - sY) * GameUtils.scrollOffset) - ((pY - yScroll))) / GameUtils.scrollOffset;
				else
				{
					fY = pixelHeight - (((pixelHeight - sY) * GameUtils.scrollOffset) - pY) / GameUtils.scrollOffset + 1;

					if (fY > pixelHeight)
						fY = pixelHeight;
				}

				if ((Math.abs(oX - xScroll) > GameUtils.scrollOffset) || (Math.abs(oY - yScroll) > GameUtils.scrollOffset))
					changesMap = true;

				if (!changesMap)
				{
					// shift the previous frame and redraw only the exposed edges
					int dX = xScroll - oX, dY = yScroll - oY;

					b.drawImage(iBBuffer[bx], dX, dY, 0x14);

					if (xScroll < oX)
					{
						drawStrip(b, mapTiles, false, sY, fY, fX - 1);
						drawStrip(b, mapTiles, false, sY, fY, fX - 2);
					}

					if (xScroll > oX)
					{
						drawStrip(b, mapTiles, false, sY, fY, sX);
						drawStrip(b, mapTiles, false, sY, fY, sX + 1);
					}

					if (yScroll < oY)
					{
						drawStrip(b, mapTiles, true, sX, fX, fY - 1);
						drawStrip(b, mapTiles, true, sX, fX, fY - 2);
					}

					if (yScroll > oY)
					{
						drawStrip(b, mapTiles, true, sX, fX, sY);
						drawStrip(b, mapTiles, true, sX, fX, sY + 1);
					}
				}
				else
				{
					drawTiles(b, mapTiles, tla);
					changesMap = false;
				}

				oX = xScroll;
				oY = yScroll;
			}

			synchronized (iBBuffer)
				{g.drawImage(iBBuffer[bbNum], 0, 0, 0x14);}
			bbNum = bx;
		}
		catch (Exception e)
		{}
	}

	private void drawTiles(Graphics g, BaseImage scI, byte[] tla)
	{
		int iS = sX * (GameUtils.scrollOffset), iY = yScroll + sY * (GameUtils.scrollOffset);

		for (int j = sY; j < fY; j++)
		{
			int iX = xScroll + iS, L = j * pixelWidth;

			for (int h = sX; h < fX; h++)
			{
				int c = unsignedByte(tla[L + h]);

				if (c > 0)
					scI.draw(g, c, iX, iY);

				iX += GameUtils.scrollOffset;
			}

			iY += GameUtils.scrollOffset;
		}
	}

	private void drawStrip(Graphics g, BaseImage scI, boolean l, int A, int B, int C)
	{
		int i = C * (GameUtils.scrollOffset);

		for (int j = A; j < B; j++)
		{
			if (l)
			{ // row C, columns A to B
				int Z = unsignedByte(tla[(C * pixelWidth) + j]);

				if (Z >= 0)
					scI.draw(g, Z, xScroll + (j * (GameUtils.scrollOffset)), yScroll + i);
			}
			else
			{ // column C, rows A to B
				int Z = unsignedByte(tla[(j * pixelWidth) + C]);

				if (Z >= 0)
					scI.draw(g, Z, xScroll + i, yScroll + (j * (GameUtils.scrollOffset)));
			}
		}
	}

	private static int unsignedByte(int value)
	{
		if (value < 0)
			value += 256;

		return value;
	}

	public final void moveView(int dX, int dY, int m)
	{
		int tS = GameUtils.scrollOffset;

		oX = xScroll;
		oY = yScroll;

		switch (m)
		{
			case 0:
				int iW = pixelWidth * tS;

				if (iW <= 240)
					xScroll = (240 - iW) / 2;
				else
				{
					xScroll += dX;

					if (xScroll > 0)
						xScroll = 0;

					if (xScroll + iW < 240)
						xScroll = 240 - iW;
				}

				int iH = pixelHeight * tS;

				if (iH <= 320)
					yScroll = (320 - iH) / 2;
				else
				{
					yScroll += dY;

					if (yScroll > 0)
						yScroll = 0;

					if (yScroll + iH < 320)
						yScroll = 320 - iH;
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
