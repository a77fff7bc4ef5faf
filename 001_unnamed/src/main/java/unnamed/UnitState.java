package unnamed;

import javax.microedition.lcdui.Image;

public final class UnitState {
    /** 소유 게임 참조 */
    public StorySceneX game;
    public Image[] frameImages = new Image[10];
    public int frameIndex = -1;
    public boolean stopped;
    public boolean  visible;
    public boolean       active;
    public boolean          floating;
    public boolean      looping;
    public int               posX, posY;
    public String flowLabel;
    public String flowTitle, flowSubtitle;
    public int MapGidY, MapGidW, MapGidH;
    public int advAt, advStep;
    public boolean TransSr, TransVisible;
    public int   touchOx, touchOy;
    public int                 mode;
    public int     touchFlag;
    public int     touchScore;
    public Image    arrowImg;
    public int[] velocity = {0, 0};
    public byte                kind;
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
    public StringBuffer[] buyText = null;
    public int  buyTick = 0;
    public int  buyItem = 0;
    public boolean hidden, locked;
    public int direction, lives, offsetY, delay, timer, level, score, width, selectedIndex,
            maxLineLength, combo, bonus, tickCount, elapsed, frameCounter, cursor, scrollOffset;
    public int floatX = -1, floatY = -1, floatLineCount = -1, floatLineLimit = -1;

    public UnitState(StorySceneX game) {
        try {
            this.game = game;
            floating = false;
            this.looping = false;
            kind = 0;
            mode = GameUtils.defaultTextDuration;
            visible = false;
        } catch (Exception e) {
            GameCanvas2.ignoreException(e);
        }
    }

    public final boolean isRunning() {
        return !stopped;
    }
}
