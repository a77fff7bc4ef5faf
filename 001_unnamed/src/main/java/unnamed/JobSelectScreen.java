package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class JobSelectScreen extends BaseScreen {

	public byte[] jobActivated = {0, 0, 0};

	private short[][] slotPositions = {{2, 32}, {56, 32}, {110, 32}};
	private short[][] iconBounds = {{19, 23}, {73, 23}, {128, 23}};

	private short ticker;
	private short animFrame;
	private byte selectedIndex;
	private byte originalFormIndex;

	private boolean cursorActive;
	private String statusText;
	private byte cursorBlink;
	private short[][][] cursorFrames = {

		{{5, 1, 52, 70}, {5, 2, 65, 70}},

		{{5, 3, 52, 70}, {5, 4, 65, 70}},

		{{5, 5, 52, 70}, {5, 6, 65, 70}}
	};

	private short[] baseStats;

	private short[][] rects;

	private Image spriteCursor;

	private Image progressSheet;

	private Image dotCursor;

	private Image[] subIcons;

	private boolean keyPrev;
	private boolean keyNext;

	private boolean confirmPressed;
	private boolean cancelPressed;

	public JobSelectScreen() {
		ticker = 0;
		animFrame = 0;
		selectedIndex = 0;
		originalFormIndex = 0;
		cursorActive = false;
		statusText = "";
		cursorBlink = 0;

		keyPrev = false;
		keyNext = false;
		confirmPressed = false;
		cancelPressed = false;
	}

	public final void update() {

		short[][] layout = {{1, 17, 19, 2}, {1, 18, 32, 2}, {4, 12, 24, 70}, {4, 13, 37, 70}, {4, 14, 24, 85},
				{4, 15, 37, 85}, {4, 16, 24, 100}, {4, 17, 37, 100}, {4, 15, 50, 100}, {4, 3, 12, 128},
				{4, 4, 25, 128}, {4, 5, 12, 143}, {4, 6, 25, 143}, {3, 12, 12, 157}, {3, 13, 25, 157},
				{3, 17, 12, 171}, {3, 18, 25, 171}, {3, 16, 91, 128}, {3, 12, 104, 128}, {3, 14, 91, 143},
				{3, 15, 104, 143}, {3, 19, 91, 157}, {4, 0, 104, 157}, {4, 1, 91, 171}, {4, 2, 104, 171},
				{0, 12, 12, 193}, {0, 13, 25, 193}, {0, 14, 141, 193}, {0, 15, 154, 193}};

		rects = layout;

		ticker = 0;
		animFrame = 0;
		cursorBlink = 0;

		cursorActive = false;

		// Stats of the current job, kept for comparison while browsing
		baseStats = new short[8];
		baseStats[0] = this.app.player.getStat(6, 0);
		baseStats[1] = this.app.player.getStat(7, 0);
		baseStats[2] = this.app.player.getStat(0, 0);
		baseStats[3] = this.app.player.getStat(3, 0);
		baseStats[4] = this.app.player.getStat(2, 0);
		baseStats[5] = this.app.player.getStat(1, 0);
		baseStats[6] = this.app.player.getStat(4, 0);
		baseStats[7] = this.app.player.getStat(5, 0);

		originalFormIndex = this.app.player.currentForm;
		selectedIndex = 0;
		this.app.player.currentForm = 0;

		try {
			spriteCursor = Image.createImage("/system/5.png");
			progressSheet = Image.createImage("/system/30.png");
			dotCursor = Image.createImage("/system/12.png");

			subIcons = new Image[6];

			subIcons[0] = Image.createImage("/system/6.png");
			subIcons[1] = Image.createImage("/system/7.png");
			subIcons[2] = Image.createImage("/system/8.png");
			subIcons[3] = Image.createImage("/system/9_0.png");
			subIcons[4] = Image.createImage("/system/9_1.png");
			subIcons[5] = Image.createImage("/system/9_2.png");
		} catch (Exception e) {
		}
	}

	public final void tick() {
		spriteCursor = null;
		rects = null;
		subIcons = null;
		progressSheet = null;
		baseStats = null;
	}

	public final void render(Graphics g) {

		GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);

		GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);

		GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);

		GameUtils.drawPanel(g, 45, 71, 41, 40, GameUtils.colorFrame, (byte) 1);

		GameUtils.drawPanel(g, 99, 71, 43, 38, GameUtils.colorFrame, (byte) 1);

		GameUtils.drawPanel(g, 153, 71, 43, 38, GameUtils.colorFrame, (byte) 1);

		GameUtils.drawPanel(g, 34, 112, 172, 127, GameUtils.colorCaption, (byte) 3);

		GameUtils.drawSpriteTable(g, rects);

		GameUtils.drawSpriteTable(g, cursorFrames[selectedIndex]);

		for (int i = 0; i < 4; i++) {
			drawDot(g, (byte) 13, 87, 178 + i * 14);

		}
		for (int i = 0; i < 4; i++) {
			drawDot(g, (byte) 13, 166, 178 + i * 14);
		}

		int value0 = this.app.player.getStat(12, 0);

		GameUtils.drawNumber(g, subIcons[3], value0, 84, 138, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		int max2 = this.app.player.getExpToNextLevel();

		GameUtils.drawNumber(g, subIcons[3], max2, 101, 154, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		int value2 = this.app.player.getStat(6, 0);

		GameUtils.drawNumber(g, subIcons[3], baseStats[0], 70, 182, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		byte icon2 = compareLevels(value2, baseStats[0]);

		GameUtils.drawNumber(g, subIcons[icon2], value2, 99, 182, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		int value3 = this.app.player.getStat(7, 0);

		GameUtils.drawNumber(g, subIcons[3], baseStats[1], 70, 196, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		byte icon3 = compareLevels(value3, baseStats[1]);

		GameUtils.drawNumber(g, subIcons[icon3], value3, 99, 196, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		int value4 = this.app.player.getStat(0, 0);

		GameUtils.drawNumber(g, subIcons[3], baseStats[2], 70, 210, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		byte icon4 = compareLevels(value4, baseStats[2]);

		GameUtils.drawNumber(g, subIcons[icon4], value4, 99, 210, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		int value5 = this.app.player.getStat(3, 0);

		GameUtils.drawNumber(g, subIcons[3], baseStats[3], 70, 224, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		byte icon5 = compareLevels(value5, baseStats[3]);

		GameUtils.drawNumber(g, subIcons[icon5], value5, 99, 224, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		int value6 = this.app.player.getStat(2, 0);

		GameUtils.drawNumber(g, subIcons[3], baseStats[4], 149, 182, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		byte icon6 = compareLevels(value6, baseStats[4]);

		GameUtils.drawNumber(g, subIcons[icon6], value6, 179, 182, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		int value7 = this.app.player.getStat(1, 0);

		GameUtils.drawNumber(g, subIcons[3], baseStats[5], 149, 196, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		byte icon7 = compareLevels(value7, baseStats[5]);

		GameUtils.drawNumber(g, subIcons[icon7], value7, 179, 196, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		int value8 = this.app.player.getStat(4, 0);

		GameUtils.drawNumber(g, subIcons[3], baseStats[6], 149, 210, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		byte icon8 = compareLevels(value8, baseStats[6]);

		GameUtils.drawNumber(g, subIcons[icon8], value8, 179, 210, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		int value9 = this.app.player.getStat(5, 0);

		GameUtils.drawNumber(g, subIcons[3], baseStats[7], 149, 224, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		byte icon9 = compareLevels(value9, baseStats[7]);
		GameUtils.drawNumber(g, subIcons[icon9], value9, 179, 224, subIcons[3].getWidth() / 10, subIcons[3].getHeight(), 20);

		drawBadge(g, (byte) 2, 32 + iconBounds[0][0], 50 + iconBounds[0][1]);

		drawBadge(g, (byte) 1, 32 + iconBounds[1][0], 50 + iconBounds[1][1]);

		drawBadge(g, (byte) 0, 32 + iconBounds[2][0], 50 + iconBounds[2][1]);

		int i = 32 + slotPositions[selectedIndex][0];
		int j = 50 + slotPositions[selectedIndex][1];

		// Two-frame cursor animation, switching every third paint
		ticker++;
		g.setClip(i, j, spriteCursor.getWidth() / 2, spriteCursor.getHeight());
		g.drawImage(spriteCursor, i - animFrame * (spriteCursor.getWidth() / 2), j, 20);
		if (ticker % 3 == 0) {
			ticker = 0;
			if (animFrame == 1) {
				animFrame = 0;
			} else {
				animFrame = 1;
			}
		}

		g.setClip(0, 0, 240, 320);
		if (cursorActive) {
			String message = statusText;

			// Message box sized to the text, centred on the screen
			GameUtils.drawPanel(g, 120 - message.length() * 18 / 2 - 5, 140, message.length() * 18 + 10, 28, GameUtils.colorPanelFill, (byte) 2);

			g.setColor(16777215);
			g.drawString(message, 120, 145, 17);
		}
	}

	private void drawDot(Graphics g, byte index, int i, int j) {
		byte l = (byte) (dotCursor.getWidth() / 15);
		byte i1 = (byte) dotCursor.getHeight();
		g.setClip(i, j, l, i1);
		g.drawImage(dotCursor, i - l * 13, j, 20);
		g.setClip(0, 0, 240, 320);
	}

	private void drawBadge(Graphics g, byte index, int i, int j) {
		byte l = (byte) (progressSheet.getWidth() / 3);
		byte i1 = (byte) progressSheet.getHeight();
		g.setClip(i, j, l, i1);
		g.drawImage(progressSheet, i - index * l, j, 20);
		g.setClip(0, 0, 240, 320);
	}

	public final void onShow() {

		if (keyPrev) {
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = (byte) (slotPositions.length - 1);
			}
			this.app.player.currentForm = selectedIndex;
		} else if (keyNext) {
			selectedIndex++;
			if (selectedIndex > slotPositions.length - 1) {
				selectedIndex = 0;
			}
			this.app.player.currentForm = selectedIndex;
		} else if (confirmPressed) {
			if (jobActivated[selectedIndex] == 0) {
				cursorActive = true;

				statusText = "\u804c\u4e1a\u672a\u6fc0\u6d3b";
				return;
			} else {
				cursorActive = true;

				statusText = "\u8f6c\u804c\u6210\u529f";
				this.app.player.currentForm = originalFormIndex;

				// Take off the equipment under the old job and remember it
				short[] equipped_fix = {-1, -1, -1};
				for (int i = 0; i < this.app.player.equipped.length; i++) {
					if (this.app.player.equipped[i] == -1) {
						equipped_fix[i] = -1;
						continue;
					}
					equipped_fix[i] = this.app.player.equipped[i];
					this.app.player.equipItem(this.app.player.equipped[i], false);
				}

				this.app.player.currentForm = selectedIndex;
				originalFormIndex = this.app.player.currentForm;
				this.app.player.startValue = (byte) this.app.player.forms[selectedIndex].tiles[14][0];

				// Put the remembered equipment back on under the new job
				for (int i = 0; i < this.app.player.equipped.length; i++) {
					if (equipped_fix[i] == -1) {
						continue;
					}
					this.app.player.equipItem(equipped_fix[i], true);
				}

				this.app.world.saveTitle = "" + selectedIndex;

				this.app.mazeScene.setActorName(0, this.app.world.saveTitle);

				GameUtils.refreshDerivedStats(this.app.player);
			}
		} else if (cancelPressed) {
			this.app.player.currentForm = originalFormIndex;

			this.app.world.switchScene(3);
			this.app.world.waitingInput = false;
		}

		resetKeys();
		if (cursorActive && cursorBlink++ > 30) {
			cursorBlink = 0;
			cursorActive = false;
		}
	}

	public final void onKeyPressed(int i) {
		if (cursorActive) {
			return;
		}
		int gameAction = toGameAction(i);
		switch (gameAction) {
			case 2:

				keyPrev = true;
				return;
			case 5:

				keyNext = true;
				return;
			case -6:
			case 8:

				confirmPressed = true;
				return;
			case -7:

				cancelPressed = true;
				break;
			default :

				break;
		}
	}

	public final void onKeyReleased(int i) {
		resetKeys();
	}

	private void resetKeys() {
		confirmPressed = false;
		keyPrev = false;
		keyNext = false;
		cancelPressed = false;
	}

	// Index of the number sheet: 4 when raised, 5 when lowered, 3 when unchanged
	private static byte compareLevels(int level1, int level2) {
		if (level1 > level2) {
			return 4;
		} else if (level1 < level2) {
			return 5;
		}
		return 3;
	}
}
