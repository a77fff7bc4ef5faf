/*
 * Groups the display state for dialogue shown by a StorySceneX. It covers the speaker, portraits,
 * message and option text, box and page layout, arrow animation, and assorted battle, trade and
 * wait counters. Callers read and write the public fields directly, and isClosed reports the
 * inverse of showing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class UnitState {
    /** 소유 게임 참조 */
    public StorySceneX game;
    public Image[] portraits = new Image[10];
    public int speakerId = -1;
    public boolean showing;
    public boolean  visible;
    public boolean       panelShown;
    public boolean          floating;
    public boolean      nonBlocking;
    public int               posX, posY;
    public String speakerName;
    public String message, options;
    public int MapGidY, MapGidW, MapGidH;
    public int advAt, advStep;
    public boolean TransSr, TransVisible;
    public int   touchOx, touchOy;
    public int                 duration;
    public int     touchFlag;
    public int     touchScore;
    public Image    arrowImg;
    public int[] portraitPos = {0, 0};
    public byte                maxLines;
    public byte        enemyAdvDirection = 1;
    public int hurtTick = 0;
    public int    battleTarget  = -1;
    public int     spSkillId     = -1;
    public int traderMoneyTable = -1;
    public int pendingIndex = -1;
    public int    waitX = 0;
    public int    waitY = 0;
    public int    waitTick = 0;
    public int    waitStep = 0;
    public StringBuffer[] optionTexts = null;
    public int  buyTick = 0;
    public int  buyItem = 0;
    public boolean popup, locked;
    public int lineCount, centerWidth, shownTicks, pageStart, pageEnd, boxWidth, boxHeight, optionCount, selectedIndex,
            maxLineLength, optionsX, optionsY, optionsWidth, optionsHeight, frameCounter, arrowFrame, arrowTicks;
    public int floatX = -1, floatY = -1, floatLineCount = -1, floatLineLimit = -1;

    /**
     * Sets the owner, clears floating, nonBlocking and visible, and takes duration from
     * GameUtils.defaultTextDuration. Any exception is passed to GameCanvas2.ignoreException, and
     * the assignments after the failing one are skipped.
     */
    public UnitState(StorySceneX game) {
        try {
            this.game = game;
            floating = false;
            this.nonBlocking = false;
            maxLines = 0;
            duration = GameUtils.defaultTextDuration;
            visible = false;
        } catch (Exception e) {
            GameCanvas2.ignoreException(e);
        }
    }

    /**
     * A state that was never shown counts as closed, since showing starts false.
     */
    public final boolean isClosed() {
        return !showing;
    }
}
