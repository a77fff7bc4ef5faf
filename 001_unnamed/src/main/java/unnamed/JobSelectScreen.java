/*
 * A job-change screen that previews up to three forms of the player. load snapshots the player's
 * stats before browsing, then render shows each stat twice: the snapshot, and the live value for
 * the browsed form in a digit strip that marks a rise or a fall. Key presses only set flags;
 * onFrame acts on one flag per frame and then clears them all. Confirming an activated slot moves
 * the equipment over to the new form, and cancelling restores the form that was active before and
 * leaves through scene 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class JobSelectScreen extends BaseScreen {

	/**
	 * One flag per slot, indexed by selectedIndex; 0 makes confirm show a message instead of
	 * changing form.
	 */
	public byte[] jobActivated = {0, 0, 0};

	/**
	 * Cursor offsets from the panel origin (32, 50); the array length also sets where
	 * selectedIndex wraps.
	 */
	private short[][] slotPositions = {{2, 32}, {56, 32}, {110, 32}};
	/**
	 * Offsets from the same origin; slot 0 gets portrait cell 2 and slot 2 gets cell 0.
	 */
	private short[][] portraitPositions = {{19, 23}, {73, 23}, {128, 23}};

	private short ticker;
	/**
	 * Selects the cursor frame, 0 or 1, toggled by render.
	 */
	private short animFrame;
	private byte selectedIndex;
	/**
	 * Form to restore on cancel; a successful change moves it to the new form.
	 */
	private byte originalFormIndex;

	private boolean messageShown;
	private String statusText;
	private byte messageTicks;
	/**
	 * One sprite table per slot, chosen by selectedIndex in render.
	 */
	private short[][][] jobNameSprites = {

		{{5, 1, 52, 70}, {5, 2, 65, 70}},

		{{5, 3, 52, 70}, {5, 4, 65, 70}},

		{{5, 5, 52, 70}, {5, 6, 65, 70}}
	};

	/**
	 * Stats taken in load in the order of ids 6, 7, 0, 3, 2, 1, 4, 5, which is the order render
	 * draws them.
	 */
	private short[] baseStats;

	private short[][] pageSprites;

	private Image spriteCursor;

	private Image portraitSheet;

	private Image iconSheet;

	/**
	 * Each strip holds ten equal digit cells; compareStat picks index 3, 4 or 5 for the right-hand
	 * column.
	 */
	private Image[] digitStrips;

	/**
	 * Set by onKeyPressed and cleared by onFrame or onKeyReleased.
	 */
	private boolean keyPrev;
	private boolean keyNext;

	private boolean confirmPressed;
	private boolean cancelPressed;

	public JobSelectScreen() {
		ticker = 0;
		animFrame = 0;
		selectedIndex = 0;
		originalFormIndex = 0;
		messageShown = false;
		statusText = "";
		messageTicks = 0;

		keyPrev = false;
		keyNext = false;
		confirmPressed = false;
		cancelPressed = false;
	}

	/**
	 * Must run before render. The snapshot is read under the form that is active on entry, and
	 * only then is the form set to 0 to match selectedIndex 0.
	 */
	public final void load() {

		pageSprites = new short[][] {{1, 17, 19, 2}, {1, 18, 32, 2}, {4, 12, 24, 70}, {4, 13, 37, 70}, {4, 14, 24, 85},
				{4, 15, 37, 85}, {4, 16, 24, 100}, {4, 17, 37, 100}, {4, 15, 50, 100}, {4, 3, 12, 128},
				{4, 4, 25, 128}, {4, 5, 12, 143}, {4, 6, 25, 143}, {3, 12, 12, 157}, {3, 13, 25, 157},
				{3, 17, 12, 171}, {3, 18, 25, 171}, {3, 16, 91, 128}, {3, 12, 104, 128}, {3, 14, 91, 143},
				{3, 15, 104, 143}, {3, 19, 91, 157}, {4, 0, 104, 157}, {4, 1, 91, 171}, {4, 2, 104, 171},
				{0, 12, 12, 193}, {0, 13, 25, 193}, {0, 14, 141, 193}, {0, 15, 154, 193}};

		ticker = 0;
		animFrame = 0;
		messageTicks = 0;

		messageShown = false;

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

		// Kept so that a cancel can return to this form.
		originalFormIndex = this.app.player.currentForm;
		selectedIndex = 0;
		this.app.player.currentForm = 0;

		// All images load in one try block, so the first failure skips every later image.
		try {
			spriteCursor = Image.createImage("/system/5.png");
			portraitSheet = Image.createImage("/system/30.png");
			iconSheet = Image.createImage("/system/12.png");

			digitStrips = new Image[6];

			digitStrips[0] = Image.createImage("/system/6.png");
			digitStrips[1] = Image.createImage("/system/7.png");
			digitStrips[2] = Image.createImage("/system/8.png");
			digitStrips[3] = Image.createImage("/system/9_0.png");
			digitStrips[4] = Image.createImage("/system/9_1.png");
			digitStrips[5] = Image.createImage("/system/9_2.png");
		} catch (Exception e) {
		}
	}

	/**
	 * render needs load to run again after this.
	 */
	public final void unload() {
		spriteCursor = null;
		pageSprites = null;
		digitStrips = null;
		portraitSheet = null;
		baseStats = null;
	}

	/**
	 * Laid out for a 240x320 area; each clipped draw resets the clip to that whole area.
	 */
	public final void render(Graphics g) {

		GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);

		GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);

		GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);

		GameUtils.drawPanel(g, 45, 71, 41, 40, GameUtils.colorFrame, (byte) 1);

		GameUtils.drawPanel(g, 99, 71, 43, 38, GameUtils.colorFrame, (byte) 1);

		GameUtils.drawPanel(g, 153, 71, 43, 38, GameUtils.colorFrame, (byte) 1);

		GameUtils.drawPanel(g, 34, 112, 172, 127, GameUtils.colorCaption, (byte) 3);

		GameUtils.drawSpriteTable(g, pageSprites);

		GameUtils.drawSpriteTable(g, jobNameSprites[selectedIndex]);

		// Each loop draws the same icon cell down one column of four rows, 14 pixels apart.
		for (int i = 0; i < 4; i++) {
			drawIcon(g, (byte) 13, 87, 178 + i * 14);

		}
		for (int i = 0; i < 4; i++) {
			drawIcon(g, (byte) 13, 166, 178 + i * 14);
		}

		int level = this.app.player.getStat(12, 0);

		GameUtils.drawNumber(g, digitStrips[3], level, 84, 138, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		int expToNextLevel = this.app.player.getExpToNextLevel();

		GameUtils.drawNumber(g, digitStrips[3], expToNextLevel, 101, 154, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		int hp = this.app.player.getStat(6, 0);

		// Each stat row draws the snapshot in the neutral strip, then the live value in the strip
		// from compareStat; e.g. hp 120 against a base of 100 uses strip 4.
		GameUtils.drawNumber(g, digitStrips[3], baseStats[0], 70, 182, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		byte hpStrip = compareStat(hp, baseStats[0]);

		GameUtils.drawNumber(g, digitStrips[hpStrip], hp, 99, 182, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		int mp = this.app.player.getStat(7, 0);

		GameUtils.drawNumber(g, digitStrips[3], baseStats[1], 70, 196, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		byte mpStrip = compareStat(mp, baseStats[1]);

		GameUtils.drawNumber(g, digitStrips[mpStrip], mp, 99, 196, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		int outerSkill = this.app.player.getStat(0, 0);

		GameUtils.drawNumber(g, digitStrips[3], baseStats[2], 70, 210, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		byte outerSkillStrip = compareStat(outerSkill, baseStats[2]);

		GameUtils.drawNumber(g, digitStrips[outerSkillStrip], outerSkill, 99, 210, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		int innerPower = this.app.player.getStat(3, 0);

		GameUtils.drawNumber(g, digitStrips[3], baseStats[3], 70, 224, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		byte innerPowerStrip = compareStat(innerPower, baseStats[3]);

		GameUtils.drawNumber(g, digitStrips[innerPowerStrip], innerPower, 99, 224, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		int innerSkill = this.app.player.getStat(2, 0);

		GameUtils.drawNumber(g, digitStrips[3], baseStats[4], 149, 182, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		byte innerSkillStrip = compareStat(innerSkill, baseStats[4]);

		GameUtils.drawNumber(g, digitStrips[innerSkillStrip], innerSkill, 179, 182, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		int agility = this.app.player.getStat(1, 0);

		GameUtils.drawNumber(g, digitStrips[3], baseStats[5], 149, 196, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		byte agilityStrip = compareStat(agility, baseStats[5]);

		GameUtils.drawNumber(g, digitStrips[agilityStrip], agility, 179, 196, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		int damage = this.app.player.getStat(4, 0);

		GameUtils.drawNumber(g, digitStrips[3], baseStats[6], 149, 210, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		byte damageStrip = compareStat(damage, baseStats[6]);

		GameUtils.drawNumber(g, digitStrips[damageStrip], damage, 179, 210, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		int defence = this.app.player.getStat(5, 0);

		GameUtils.drawNumber(g, digitStrips[3], baseStats[7], 149, 224, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		byte defenceStrip = compareStat(defence, baseStats[7]);
		GameUtils.drawNumber(g, digitStrips[defenceStrip], defence, 179, 224, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 20);

		drawPortrait(g, (byte) 2, 32 + portraitPositions[0][0], 50 + portraitPositions[0][1]);

		drawPortrait(g, (byte) 1, 32 + portraitPositions[1][0], 50 + portraitPositions[1][1]);

		drawPortrait(g, (byte) 0, 32 + portraitPositions[2][0], 50 + portraitPositions[2][1]);

		// The cursor is placed from the slot table by the current selection.
		int cursorX = 32 + slotPositions[selectedIndex][0];
		int cursorY = 50 + slotPositions[selectedIndex][1];

		// Two-frame cursor animation, switching every third paint
		ticker++;
		// The clip is one frame wide, and shifting the image left by animFrame frame-widths shows
		// the second frame.
		g.setClip(cursorX, cursorY, spriteCursor.getWidth() / 2, spriteCursor.getHeight());
		g.drawImage(spriteCursor, cursorX - animFrame * (spriteCursor.getWidth() / 2), cursorY, 20);
		if (ticker % 3 == 0) {
			ticker = 0;
			if (animFrame == 1) {
				animFrame = 0;
			} else {
				animFrame = 1;
			}
		}

		g.setClip(0, 0, 240, 320);
		// While the flag is set, the message is drawn over everything else.
		if (messageShown) {
			String message = statusText;

			// Message box sized to the text, centred on the screen
			GameUtils.drawPanel(g, 120 - message.length() * 18 / 2 - 5, 140, message.length() * 18 + 10, 28, GameUtils.colorPanelFill, (byte) 2);

			// White text, with anchor 17 centring it horizontally on x 120 and placing its top at
			// y 145.
			g.setColor(16777215);
			g.drawString(message, 120, 145, 17);
		}
	}

	/**
	 * Always draws cell 13 of a 15-cell sheet, moving the image left by 13 cell widths.
	 */
	private void drawIcon(Graphics g, byte index, int x, int y) {
		byte cellWidth = (byte) (iconSheet.getWidth() / 15);
		byte cellHeight = (byte) iconSheet.getHeight();
		g.setClip(x, y, cellWidth, cellHeight);
		g.drawImage(iconSheet, x - cellWidth * 13, y, 20);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Draws one cell of a 3-cell sheet; e.g. index 2 with a 40-pixel cell draws the image at x -
	 * 80.
	 */
	private void drawPortrait(Graphics g, byte index, int x, int y) {
		byte cellWidth = (byte) (portraitSheet.getWidth() / 3);
		byte cellHeight = (byte) portraitSheet.getHeight();
		g.setClip(x, y, cellWidth, cellHeight);
		g.drawImage(portraitSheet, x - index * cellWidth, y, 20);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Only one action runs per frame, checked in this order: previous, next, confirm, cancel.
	 * Browsing sets currentForm, so render shows the stats of the browsed form.
	 */
	public final void onFrame() {

		if (keyPrev) {
			selectedIndex--;
			// e.g. going back from 0 wraps to 2 with three slots.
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
				messageShown = true;

				statusText = "\u804c\u4e1a\u672a\u6fc0\u6d3b";
				// Returning here skips resetKeys and the tick count, so each frame takes this
				// branch again until onKeyReleased clears the flag.
				return;
			} else {
				messageShown = true;

				statusText = "\u8f6c\u804c\u6210\u529f";
				// The old form is restored first so that the items come off under the form they
				// were equipped with.
				this.app.player.currentForm = originalFormIndex;

				// Take off the equipment under the old job and remember it
				short[] savedEquipment = {-1, -1, -1};
				// savedEquipment has three entries, so equipped must not hold more than three.
				for (int i = 0; i < this.app.player.equipped.length; i++) {
					if (this.app.player.equipped[i] == -1) {
						savedEquipment[i] = -1;
						continue;
					}
					savedEquipment[i] = this.app.player.equipped[i];
					this.app.player.equipItem(this.app.player.equipped[i], false);
				}

				// The new form becomes the restore point as well, so a later cancel keeps it.
				this.app.player.currentForm = selectedIndex;
				originalFormIndex = this.app.player.currentForm;
				// The turn count comes from entry 0 of stat row 14 of the new form.
				this.app.player.turnsPerRound = (byte) this.app.player.forms[selectedIndex].stats[14][0];

				// Put the remembered equipment back on under the new job
				for (int i = 0; i < this.app.player.equipped.length; i++) {
					if (savedEquipment[i] == -1) {
						continue;
					}
					// Each saved item is equipped again, now under the new form.
					this.app.player.equipItem(savedEquipment[i], true);
				}

				// The animation name is the slot index as text, e.g. "1", applied to actor 0.
				this.app.world.playerAnimation = "" + selectedIndex;

				this.app.mazeScene.setActorAnimation(0, this.app.world.playerAnimation);

				GameUtils.refillHpAndMp(this.app.player);
			}
		} else if (cancelPressed) {
			// Restores the form from before browsing, so any preview is dropped.
			this.app.player.currentForm = originalFormIndex;

			this.app.world.switchScene(3);
			this.app.world.waitingInput = false;
		}

		// Clearing the flags here makes each press act once.
		resetKeys();
		// The message hides once the counter, which starts at 0, passes 30, and then the screen
		// takes keys again.
		if (messageShown && messageTicks++ > 30) {
			messageTicks = 0;
			messageShown = false;
		}
	}

	public final void onKeyPressed(int keyCode) {
		// Keys are ignored while a message is up.
		if (messageShown) {
			return;
		}
		int gameAction = toGameAction(keyCode);
		switch (gameAction) {
			// 2 and 5 step the selection back and forward, -6 and 8 confirm, and -7 cancels.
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

	/**
	 * A release clears every flag, including any press that onFrame has not yet handled.
	 */
	public final void onKeyReleased(int keyCode) {
		resetKeys();
	}

	private void resetKeys() {
		confirmPressed = false;
		keyPrev = false;
		keyNext = false;
		cancelPressed = false;
	}

	// Index of the digit strip: 4 when raised, 5 when lowered, 3 when unchanged
	private static byte compareStat(int value, int baseValue) {
		if (value > baseValue) {
			return 4;
		} else if (value < baseValue) {
			return 5;
		}
		return 3;
	}
}
