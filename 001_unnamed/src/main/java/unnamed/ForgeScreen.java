/*
 * Runs a menu screen that offers three services on the player's inventory: raising one forge
 * attribute of an item for gold, inlaying a seal item into an empty slot of another item, and
 * removing an inlaid seal again. Key presses only set boolean flags in onKeyPressed. onFrame acts
 * on those flags once and clears them, and render draws whatever state onFrame left. The same
 * fields (mode, its per-mode sub-state, selection, page, itemIndex and subMode) therefore steer
 * both input handling and drawing. Inventory lists are shown one page at a time through shared
 * paging, list and scrolling-text helpers. load must run before the first render or frame, because
 * it builds the layout tables, the seal selection array and the images that unload later drops.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 锻造、镶嵌与消印界面
 */
public final class ForgeScreen extends BaseScreen {

    // ===== 状态变量 =====
    private byte mode = 0;          // 0=主菜单, 1=锻造, 2=镶嵌, 3=消印
    /**
     * Forge sub-step: 0 while picking an item from the inventory list, and 1 while choosing an
     * attribute row and confirming. render, onFrame and onKeyPressed all branch on it.
     */
    private byte step = 0;          // 子步骤
    /**
     * Inlay state: 0 shows the two chosen items and three action buttons, 1 lists the inventory to
     * pick the target item, and 2 lists it to pick the seal.
     */
    private byte inlayState = 0;    // 镶嵌状态机
    /**
     * Removal state: 0 lists the inventory to pick an item, and 1 shows that item's seal slots and
     * the confirm button.
     */
    private byte removeState = 0;   // 消印状态机

    // ===== 菜单坐标 =====
    private short[][] mainLayoutPositions = {{49, 79}, {49, 99}, {49, 119}}; // 主菜单选项
    /**
     * Cursor anchor tables. Each entry is an x, y pair that drawCursor offsets by 32, 50 (the
     * panel's top-left) and indexes with selection, so selection must stay below the length of
     * whichever table is drawn. The five slot anchors step 15 pixels apart, matching the 15-pixel
     * spacing of the slot icons in removal state 1.
     */
    private short[][] slotPositions = {{61, 43}, {76, 43}, {91, 43}, {106, 43}, {121, 43}}; // 消印插槽
    /**
     * Six list rows 21 pixels apart, matching the row pitch of drawItemList. The length minus one
     * (row 5) is the wrap target when moving up from the top row of a full page.
     */
    private short[][] itemPositions = {{5, 30}, {5, 51}, {5, 72}, {5, 93}, {5, 114}, {5, 135}}; // 物品列表
    /**
     * Three attribute rows spaced 21 pixels apart, the same pitch as the attribute lines drawn in
     * forge step 1.
     */
    private short[][] attributeRowPositions = {{15, 43}, {15, 64}, {15, 85}}; // 锻造属性行
    /**
     * A single entry, so selection is set to 0 every time the cursor moves onto the confirm
     * button.
     */
    private short[][] confirmPosition = {{44, 89}}; // 确认按钮
    /**
     * Inlay state 0 buttons in the order target, seal, inlay. The same index picks the prompt from
     * the titles array in render.
     */
    private short[][] actionPositions = {{44, 20}, {111, 20}, {78, 73}}; // 操作按钮

    // ===== 动画 =====
    private short frameCounter = 0;
    /**
     * Which of the two side-by-side cursor frames is drawn, 0 or 1. drawCursor flips it every
     * third call, using frameCounter.
     */
    private short cursorFrame = 0;
    /**
     * Cursor index shared by every list and button row, so its meaning depends on mode and
     * sub-state. Each state change resets it to 0 so that it stays inside the next state's
     * position table.
     */
    private byte selection = 0;
    private Image cursorImage = null;
    /**
     * Strip of 15 equal-width icon cells that drawIcon cuts out one at a time.
     */
    private Image iconSheet; // 标记图标条
    private Image arrowImage;
    private Image itemIconSheet;

    /**
     * Number glyph strips. Callers treat each strip as ten equal-width digit cells (width / 10).
     * Index 2 draws prices and stats, and index 3 draws the gold total in the title bar.
     */
    private Image[] digitStrips = null; // 数字图标
    /**
     * Three frames side by side. Inlay state 0 shows frame 0 or 1 for the chosen target item,
     * depending on its kind, and frame 2 for a chosen seal.
     */
    private Image gemImage = null; // 宝石图片
    /**
     * Number of inventory pages: the item count divided by GameUtils.baseSpeed, rounded up. It is
     * 0 for an empty inventory, which disables the cursor and confirm on list screens.
     */
    private byte pageCount = 0;
    /**
     * Current list page. The first item listed is at inventory index page * GameUtils.baseSpeed.
     */
    private byte page = 0;
    /**
     * Inventory index of the item being forged, picked or stripped. It is held across sub-states
     * so that confirm steps and render act on the same item.
     */
    private byte itemIndex = 0;
    /**
     * While true, render overlays message and onKeyPressed ignores every key. onFrame clears it
     * once messageTimer runs out.
     */
    private boolean messageShown = false;
    /**
     * Frames the current message has been on screen. It is reset to 0 when the message hides.
     */
    private short messageTimer = 0;
    /**
     * Set together with the not-enough-gold message in forge and inlay. When that message times
     * out, onFrame switches the world to scene 6.
     */
    private boolean goldShortage = false;
    /**
     * Forge attribute row under the cursor. render reads its triple for the price line, and it
     * keeps the chosen row while selection is reused for the confirm button.
     */
    private byte attributeRow = 0;
    private String message = "";
    /**
     * Description of the seal in the slot under the removal cursor, or empty for an empty slot. It
     * scrolls in the caption box during removal state 1.
     */
    private String sealDescription = "";
    /**
     * Needed because selection is zeroed for the single confirm button. For example, forge row 2
     * stores 6, the start of the third triple.
     */
    private int attrOffset = 0; // 锻造属性偏移 (attributeRow*3) 或消印插槽序号
    /**
     * Shared by forge step 1 and removal state 1. onKeyPressed also reads it, so in subMode 1 only
     * confirm and back register.
     */
    private int subMode = 0; // 子模式 0=选择 1=确认
    private short[][] mainLayout;
    private short[][] listLayout;
    private short[][] craftLayout;
    private short[][] inlayLayout;
    private short[][] removeLayout;
    /**
     * Indexed by the first value of each forge triple. The stat that attribute changes lives at
     * primaryValues[index + 3] of the item.
     */
    private final String[] attributeNames = {"外功", "身法", "内功", "内力", "伤害", "防御", "血气", "真气", "命中", "会心", "躲闪"};
    /**
     * Key flags. onKeyPressed sets at most one flag per key, onFrame acts on them, and clearKeys
     * resets all six at the end of onFrame and on key release.
     */
    private boolean pressOk = false;
    private boolean pressUp = false;
    private boolean pressDown = false;
    private boolean pressLeft = false;
    private boolean pressRight = false;
    private boolean pressBack = false;

    /**
     * Index 0 holds the inventory index of the inlay target and index 1 that of the seal. -1 means
     * nothing has been chosen yet.
     */
    private short[] selectedItems; // 镶嵌选中的物品
    /**
     * Position for drawScrollingText. Positive values count down a pause before scrolling starts,
     * and zero or negative values are the leftward shift in pixels. Each cursor or page move sets
     * it back to 20, so the new description starts still.
     */
    private short scrollOffset = 20; // 滚动偏移

    /**
     * Builds the four-short-per-row sprite tables that render hands to GameUtils.drawSpriteTable.
     * It then resets the mode state machines and the message, computes pageCount from the current
     * inventory and creates the images.
     */
    @Override
    public final void load() {
        // 各界面的精灵布局表
        mainLayout = new short[][]{
            {1, 19, 19, 2},
            {2, 0, 32, 2},
            {1, 12, 45, 2},
            {1, 19, 75, 80},
            {2, 0, 88, 80},
            {2, 5, 75, 100},
            {2, 3, 88, 100},
            {2, 7, 75, 120},
            {2, 3, 88, 120},
            {0, 12, 12, 193},
            {0, 13, 25, 193},
            {0, 14, 141, 193},
            {0, 15, 154, 193}
        };
        // Layout shared by every list view: forge step 0, inlay states 1 and 2, and removal state
        // 0.
        listLayout = new short[][]{
            {0, 4, 19, 2},
            {0, 5, 32, 2},
            {0, 12, 12, 193},
            {0, 13, 25, 193},
            {0, 14, 141, 193},
            {0, 15, 154, 193}
        };
        // Layout for forge step 1.
        craftLayout = new short[][]{
            {1, 19, 19, 2},
            {2, 0, 32, 2},
            {1, 12, 45, 2},
            {1, 19, 75, 90},
            {2, 0, 88, 90},
            {0, 12, 12, 193},
            {0, 13, 25, 193},
            {0, 14, 141, 193},
            {0, 15, 154, 193}
        };
        // Layout for inlay state 0.
        inlayLayout = new short[][]{
            {1, 19, 19, 2},
            {2, 0, 32, 2},
            {1, 12, 45, 2},
            {2, 5, 75, 89},
            {2, 6, 88, 89},
            {0, 12, 12, 193},
            {0, 13, 25, 193},
            {0, 14, 141, 193},
            {0, 15, 154, 193}
        };
        // Layout for removal state 1.
        removeLayout = new short[][]{
            {1, 19, 19, 2},
            {2, 0, 32, 2},
            {1, 12, 45, 2},
            {2, 3, 36, 62},
            {2, 4, 49, 62},
            {2, 7, 74, 90},
            {2, 8, 87, 90},
            {0, 12, 12, 193},
            {0, 13, 25, 193},
            {0, 14, 141, 193},
            {0, 15, 154, 193}
        };
        // Both choices start empty (-1), so inlay state 0 draws no gem frames and the inlay button
        // refuses until both are picked.
        selectedItems = new short[2];
        selectedItems[0] = -1;
        selectedItems[1] = -1;
        mode = 0;
        step = 0;
        inlayState = 0;
        removeState = 0;
        messageTimer = 0;
        frameCounter = 0;
        page = 0;
        messageShown = false;
        message = "";
        sealDescription = "";

        // Rounds up. With a page size of 6, 13 items give 13 / 6 = 2 plus one page for the
        // remainder, so 3 pages; 12 items give exactly 2.
        pageCount = (byte) (app.player.getItemCount() % GameUtils.baseSpeed == 0
                ? app.player.getItemCount() / GameUtils.baseSpeed
                : app.player.getItemCount() / GameUtils.baseSpeed + 1);

        // Any failure is caught and ignored. Images created before the failing call stay set, and
        // the ones after it stay null.
        try {
            cursorImage = Image.createImage("/system/5.png");
            iconSheet = Image.createImage("/system/12.png");

            digitStrips = new Image[6];
            digitStrips[0] = Image.createImage("/system/6.png");
            digitStrips[1] = Image.createImage("/system/7.png");
            digitStrips[2] = Image.createImage("/system/8.png");
            digitStrips[3] = Image.createImage("/system/9_0.png");
            digitStrips[4] = Image.createImage("/system/9_1.png");
            digitStrips[5] = Image.createImage("/system/9_2.png");

            arrowImage = Image.createImage("/system/13.png");
            itemIconSheet = Image.createImage("/system/14.png");
            gemImage = Image.createImage("/system/15.png");
        } catch (Exception e) {
        }
    }

    /**
     * Drops the images, layout tables and selectedItems. render and onFrame dereference these
     * fields, so load must run again before either is called.
     */
    @Override
    public final void unload() {
        selectedItems = null;
        gemImage = null;
        iconSheet = null;
        itemIconSheet = null;
        cursorImage = null;
        digitStrips = null;
        arrowImage = null;
        mainLayout = null;
        listLayout = null;
        craftLayout = null;
        inlayLayout = null;
        removeLayout = null;
    }

    /**
     * Draws the panel for the current mode and sub-state from the fields onFrame maintains, then
     * draws the pop-up message on top. Every view shares one frame: a 176-pixel-wide title bar at
     * y 50, a body from y 67 and a footer at y 241. The anchors 17, 20 and 24 are the MIDP
     * Graphics combinations HCENTER|TOP, TOP|LEFT and TOP|RIGHT.
     */
    @Override
    public final void render(Graphics g) {
        switch (mode) {
            case 0: // 主菜单
                GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                // Three menu buttons 20 pixels apart. The cursor anchors in mainLayoutPositions
                // land on these rows once drawCursor adds 50 (79 + 50 = 129, 99 + 50 = 149, 119 +
                // 50 = 169).
                GameUtils.drawPanel(g, 64, 128, 112, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 64, 148, 112, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 64, 168, 112, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawSpriteTable(g, mainLayout);
                drawCursor(g, mainLayoutPositions);
                break;
            case 1: // 锻造
                switch (step) {
                    case 0: // 选择物品
                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                        // Caption box in which drawScrollingText shows the description of the item
                        // under the cursor. Its clip rectangle lies inside this box.
                        GameUtils.drawPanel(g, 34, 204, 172, 35, GameUtils.colorCaption, (byte) 3);
                        // Gold total, right-aligned at x 190. Each glyph cell is one tenth of the
                        // strip width.
                        GameUtils.drawNumber(g, digitStrips[3], app.player.gold, 190, 55, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 24);
                        GameUtils.drawSpriteTable(g, listLayout);
                        drawIcon(g, (byte) 4, 190, 51);
                        drawItemList(g);
                        drawScrollArrows(g);
                        // Skipped when the inventory is empty (pageCount 0) or when page has moved
                        // to or past pageCount. On such a page no item sits under the cursor.
                        if (page < pageCount) {
                            drawScrollingText(g, 5, app.player.getItem(page * GameUtils.baseSpeed + selection).description);
                            drawCursor(g, itemPositions);
                        }
                        break;
                    case 1: // 确认锻造
                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                        // Taller caption box holding the static help line of step 1.
                        GameUtils.drawPanel(g, 34, 185, 172, 54, GameUtils.colorCaption, (byte) 3);
                        GameUtils.drawPanel(g, 95, 138, 47, 17, GameUtils.colorFrame, (byte) 1);
                        g.setColor(16777215);
                        g.drawString("锻造需要：             金", 120, 161, 17);
                        // Price of the next level for the highlighted row. forgeCosts is indexed
                        // by attribute number and then current level, both read from the triple at
                        // attributeRow * 3.
                        GameUtils.drawNumber(g, digitStrips[2], GameUtils.forgeCosts[app.player.getItem(itemIndex).forgeAttributes[attributeRow * 3]][app.player.getItem(itemIndex).forgeAttributes[attributeRow * 3 + 1]], 162, 169, digitStrips[2].getWidth() / 10, digitStrips[2].getHeight(), 24);
                        g.setColor(16777215);
                        g.drawString("锻造可强化装备", 120, 202, 17);
                        drawIcon(g, (byte) 4, 190, 51);
                        GameUtils.drawNumber(g, digitStrips[3], app.player.gold, 190, 55, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 24);
                        GameUtils.drawSpriteTable(g, craftLayout);
                        // The name colour follows primaryValues[0]: four values have colours, with
                        // 0 drawn white. Any other value keeps the colour last set.
                        switch (app.player.getItem(itemIndex).primaryValues[0]) {
                            case 0:
                                g.setColor(16777215);
                                break;
                            case 1:
                                g.setColor(13434624);
                                break;
                            case 2:
                                g.setColor(58367);
                                break;
                            case 3:
                                g.setColor(14452735);
                                break;
                        }
                        g.drawString(app.player.getItem(itemIndex).name, 121, 71, 17);
                        g.setColor(16777215);
                        // Draws one line per triple [attribute, level, max level], 21 pixels
                        // apart: name, current stat primaryValues[attribute + 3], icon 11, level,
                        // icon 12 and max level. For a second triple {4, 2, 5}, the second line
                        // shows the name at index 4, then primaryValues[7], then 2 and 5.
                        for (int i = 0; i < app.player.getItem(itemIndex).forgeAttributes.length; i += 3) {
                            g.drawString(attributeNames[app.player.getItem(itemIndex).forgeAttributes[i]], 84, 93 + (i / 3) * 21, 17);
                            GameUtils.drawNumber(g, digitStrips[2], app.player.getItem(itemIndex).primaryValues[app.player.getItem(itemIndex).forgeAttributes[i] + 3], 111, 100 + (i / 3) * 21, digitStrips[2].getWidth() / 10, digitStrips[2].getHeight(), 20);
                            drawIcon(g, (byte) 11, 137, 96 + (i / 3) * 21);
                            GameUtils.drawNumber(g, digitStrips[2], app.player.getItem(itemIndex).forgeAttributes[i + 1], 169, 100 + (i / 3) * 21, digitStrips[2].getWidth() / 10, digitStrips[2].getHeight(), 24);
                            drawIcon(g, (byte) 12, 164, 96 + (i / 3) * 21);
                            GameUtils.drawNumber(g, digitStrips[2], app.player.getItem(itemIndex).forgeAttributes[i + 2], 174, 100 + (i / 3) * 21, digitStrips[2].getWidth() / 10, digitStrips[2].getHeight(), 20);
                        }
                        // subMode picks the cursor table: the attribute rows while choosing, and
                        // the single confirm anchor once a row is chosen.
                        switch (subMode) {
                            case 0:
                                drawCursor(g, attributeRowPositions);
                                break;
                            case 1:
                                drawCursor(g, confirmPosition);
                                break;
                        }
                        break;
                }
                break;
            case 2: // 镶嵌
                switch (inlayState) {
                    case 0: // 镶嵌主界面
                        // One prompt per action button, indexed by selection. titles must keep the
                        // same length as actionPositions.
                        String[] titles = {"请选择武器", "请选择印记", "确认键镶嵌印记"};
                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 63, 84, 42, 38, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 131, 84, 42, 38, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 95, 137, 47, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 34, 185, 172, 54, GameUtils.colorCaption, (byte) 3);
                        // Inlay price, right-aligned at x 156 into the gap left in the string that
                        // follows.
                        GameUtils.drawNumber(g, digitStrips[2], GameUtils.inlayCost, 156, 169, digitStrips[2].getWidth() / 10, digitStrips[2].getHeight(), 24);
                        g.setColor(16777215);
                        g.drawString("镶嵌需要：         金", 120, 161, 17);
                        g.drawString(titles[selection], 120, 202, 17);
                        drawIcon(g, (byte) 4, 190, 51);
                        GameUtils.drawNumber(g, digitStrips[3], app.player.gold, 190, 55, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 24);
                        GameUtils.drawSpriteTable(g, inlayLayout);
                        drawCursor(g, actionPositions);
                        // The gem image is clipped to one third of its width, and drawing it
                        // shifted left by k thirds shows frame k. A chosen target shows frame 0
                        // for kind 0 and frame 1 for any other kind.
                        if (selectedItems[0] != -1) {
                            g.setClip(72, 90, gemImage.getWidth() / 3, gemImage.getHeight());
                            if (app.player.getItem(selectedItems[0]).itemKind == 0) {
                                g.drawImage(gemImage, 72, 90, 20);
                            } else {
                                g.drawImage(gemImage, 72 - gemImage.getWidth() / 3, 90, 20);
                            }
                        }
                        // A chosen seal shows frame 2, drawn shifted left by two thirds (width / 3
                        // << 1).
                        if (selectedItems[1] != -1) {
                            g.setClip(139, 90, gemImage.getWidth() / 3, gemImage.getHeight());
                            g.drawImage(gemImage, 139 - (gemImage.getWidth() / 3 << 1), 90, 20);
                        }
                        // Restores the full 240 x 320 clip so that later drawing is not cut to the
                        // gem frame.
                        g.setClip(0, 0, 240, 320);
                        break;
                    // Same list view as forge step 0. Only the confirm handling in onFrame
                    // differs.
                    case 1: // 选择武器
                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 34, 204, 172, 35, GameUtils.colorCaption, (byte) 3);
                        GameUtils.drawNumber(g, digitStrips[3], app.player.gold, 190, 55, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 24);
                        GameUtils.drawSpriteTable(g, listLayout);
                        drawIcon(g, (byte) 4, 190, 51);
                        drawItemList(g);
                        drawScrollArrows(g);
                        if (page < pageCount) {
                            drawScrollingText(g, 5, app.player.getItem(page * GameUtils.baseSpeed + selection).description);
                            drawCursor(g, itemPositions);
                        }
                        break;
                    // Same list view again, used to pick the seal.
                    case 2: // 选择印记
                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 34, 204, 172, 35, GameUtils.colorCaption, (byte) 3);
                        GameUtils.drawNumber(g, digitStrips[3], app.player.gold, 190, 55, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 24);
                        GameUtils.drawSpriteTable(g, listLayout);
                        drawIcon(g, (byte) 4, 190, 51);
                        drawItemList(g);
                        drawScrollArrows(g);
                        if (page < pageCount) {
                            drawScrollingText(g, 5, app.player.getItem(page * GameUtils.baseSpeed + selection).description);
                            drawCursor(g, itemPositions);
                        }
                        break;
                }
                break;
            case 3: // 消印
                switch (removeState) {
                    // Same list view, used to pick the item whose seal will be removed.
                    case 0: // 选择装备
                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 34, 204, 172, 35, GameUtils.colorCaption, (byte) 3);
                        GameUtils.drawNumber(g, digitStrips[3], app.player.gold, 190, 55, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 24);
                        GameUtils.drawSpriteTable(g, listLayout);
                        drawIcon(g, (byte) 4, 190, 51);
                        drawItemList(g);
                        drawScrollArrows(g);
                        if (page < pageCount) {
                            drawScrollingText(g, 5, app.player.getItem(page * GameUtils.baseSpeed + selection).description);
                            drawCursor(g, itemPositions);
                        }
                        break;
                    case 1: // 确认消印
                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 34, 185, 172, 54, GameUtils.colorCaption, (byte) 3);
                        // Strip at y 107 behind the row of slot icons.
                        GameUtils.drawPanel(g, 34, 107, 172, 22, GameUtils.colorCaption, (byte) 3);
                        GameUtils.drawPanel(g, 95, 138, 47, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawNumber(g, digitStrips[2], GameUtils.sealRemovalCost, 156, 169, digitStrips[2].getWidth() / 10, digitStrips[2].getHeight(), 24);
                        g.setColor(16777215);
                        g.drawString("消印需要：         金", 120, 161, 17);
                        // Scrolls the description of the seal under the slot cursor, which onFrame
                        // keeps up to date.
                        drawScrollingText(g, 5, sealDescription);
                        drawIcon(g, (byte) 4, 190, 51);
                        GameUtils.drawNumber(g, digitStrips[3], app.player.gold, 190, 55, digitStrips[3].getWidth() / 10, digitStrips[3].getHeight(), 24);
                        GameUtils.drawSpriteTable(g, removeLayout);
                        // One icon per slot, 15 pixels apart starting at x 94: icon 7 for an empty
                        // slot (id 0) and icon 6 for a filled one.
                        for (int i = 0; i < app.player.getItem(itemIndex).sealSlots.length; i++) {
                            if (app.player.getItem(itemIndex).sealSlots[i] == 0) {
                                drawIcon(g, (byte) 7, 94 + i * 15, 111);
                            } else {
                                drawIcon(g, (byte) 6, 94 + i * 15, 111);
                            }
                        }
                        switch (subMode) {
                            case 0:
                                drawCursor(g, slotPositions);
                                break;
                            case 1:
                                drawCursor(g, confirmPosition);
                                break;
                        }
                        break;
                }
                break;
        }
        // Drawn last so the message box sits above any mode's panel.
        if (messageShown) {
            String message = this.message;
            // Box width assumes 18 pixels per character plus 5 pixels of padding on each side,
            // centred on x 120. A 4-character message gives width 82 starting at x 79.
            GameUtils.drawPanel(g, 120 - message.length() * 18 / 2 - 5, 140, message.length() * 18 + 10, 28, GameUtils.colorPanelFill, (byte) 2);
            g.setColor(16777215);
            g.drawString(message, 120, 145, 17);
        }
    }

    /**
     * Consumes the key flags once per frame. It moves selection and page, changes sub-state, or
     * performs a forge, inlay or removal, then clears the flags and advances the message timer. A
     * rejection posts a message and returns at once, which skips clearKeys and the timer for that
     * frame; the flags then stay set until onKeyReleased clears them.
     */
    @Override
    public final void onFrame() {
        switch (mode) {
            case 0: // 主菜单
                // The main menu wraps in both directions over three entries, so up from 0 goes to
                // 2.
                if (pressUp) {
                    selection--;
                    if (selection < 0) selection = (byte) (mainLayoutPositions.length - 1);
                } else if (pressDown) {
                    selection++;
                    if (selection > mainLayoutPositions.length - 1) selection = 0;
                } else if (pressOk) { // 确定
                    // Each branch resets selection and the target sub-state so the next view
                    // starts with its cursor on row 0. Forge and removal also return to page 0,
                    // while inlay resets page only when one of its list states is entered.
                    switch (selection) {
                        case 0: // 锻造
                            mode = 1;
                            page = 0;
                            selection = 0;
                            step = 0;
                            break;
                        case 1: // 镶嵌
                            selectedItems[0] = -1;
                            selectedItems[1] = -1;
                            mode = 2;
                            inlayState = 0;
                            selection = 0;
                            break;
                        case 2: // 消印
                            mode = 3;
                            removeState = 0;
                            page = 0;
                            selection = 0;
                            break;
                    }
                } else if (pressBack) { // 退出
                    // Back leaves the screen by queueing a command list on app.world.
                    app.world.queueCommands(new String[]{"stage", "3", "0"}, false);
                }
                break;
            case 1: // 锻造
                switch (step) {
                    case 0: // 选择物品
                        if (pressUp) {
                            selection--;
                            scrollOffset = 20;
                            // Up from row 0 wraps to the bottom row: row 5 on a full page, or the
                            // last item on the last page. With 13 items, a page size of 6 and page
                            // 2, that is 13 - 12 - 1 = 0.
                            if (selection < 0 && page != pageCount - 1) selection = (byte) (itemPositions.length - 1);
                            if (selection < 0 && page == pageCount - 1)
                                selection = (byte) (app.player.getItemCount() - page * GameUtils.baseSpeed - 1);
                        } else if (pressDown) {
                            selection++;
                            scrollOffset = 20;
                            // Down wraps to row 0 after row 5, or after the last item in the
                            // inventory.
                            if (selection > itemPositions.length - 1) {
                                selection = 0;
                            } else if (selection + page * GameUtils.baseSpeed >= app.player.getItemCount()) {
                                selection = 0;
                            }
                        } else if (pressLeft) {
                            // Left stops at page 0.
                            if (page <= 0) return;
                            page--;
                            scrollOffset = 20;
                        } else if (pressRight) {
                            // Right is bounded by GameUtils.difficulty - 1, not by pageCount.
                            // Pages at or past pageCount list no items, draw no cursor, and
                            // confirm returns without acting.
                            if (page >= GameUtils.difficulty - 1) return;
                            page++;
                            scrollOffset = 20;
                            // When the last page is reached, a row below its final item is pulled
                            // up to that item. With 8 items and a page size of 6, row 4 moving to
                            // page 1 gives 4 + 6 > 7, so the row becomes 8 - 6 - 1 = 1.
                            if (selection + page * GameUtils.baseSpeed > app.player.getItemCount() - 1 && page == pageCount - 1)
                                selection = (byte) (app.player.getItemCount() - page * GameUtils.baseSpeed - 1);
                        } else if (pressOk) {
                            // Confirm works only on a page that holds items. itemIndex becomes the
                            // absolute inventory index of the cursor row.
                            if (page >= pageCount) return;
                            itemIndex = (byte) (page * GameUtils.baseSpeed + selection);
                            // Checks run in order and stop at the first failure with a message: no
                            // forge triples, kind outside 0 to 2, then the item being equipped.
                            if (app.player.getItem(itemIndex).forgeAttributes == null) {
                                message = "此物品无锻造属性";
                                messageShown = true;
                                return;
                            }
                            if (app.player.getItem(itemIndex).itemKind != 0 && app.player.getItem(itemIndex).itemKind != 1 && app.player.getItem(itemIndex).itemKind != 2) {
                                message = "无法锻造的物品";
                                messageShown = true;
                                return;
                            }
                            // equipped is indexed by item kind and holds an inventory index, so an
                            // item is refused while it sits in its kind's equipped entry.
                            if (itemIndex == app.player.equipped[app.player.getItem(itemIndex).itemKind]) {
                                message = "请先卸下装备";
                                messageShown = true;
                                return;
                            }
                            // Enters step 1 with the cursor on the first attribute row.
                            subMode = 0;
                            step = 1;
                            selection = 0;
                        } else if (pressBack) {
                            mode = 0;
                            selection = 0;
                        }
                        break;
                    case 1: // 确认锻造模式
                        switch (subMode) {
                            case 0:
                                if (pressUp) {
                                    selection--;
                                    // Rows wrap over forgeAttributes.length / 3 triples.
                                    // attributeRow follows selection so that render shows the
                                    // price of the row under the cursor.
                                    if (selection < 0) selection = (byte) (app.player.getItem(itemIndex).forgeAttributes.length / 3 - 1);
                                    attributeRow = selection;
                                } else if (pressDown) {
                                    selection++;
                                    if (selection > app.player.getItem(itemIndex).forgeAttributes.length / 3 - 1) selection = 0;
                                    attributeRow = selection;
                                } else if (pressOk) {
                                    subMode = 1;
                                    // Stores the start of the chosen triple (row * 3) before
                                    // selection is reused as index 0 of confirmPosition.
                                    attrOffset = selection * 3;
                                    selection = 0;
                                } else if (pressBack) {
                                    step = 0;
                                    selection = 0;
                                    attributeRow = 0;
                                }
                                break;
                            case 1:
                                if (pressOk) { // 确定
                                    Record item = app.player.getItem(itemIndex);
                                    // The gold check comes first. A maxed attribute with too
                                    // little gold therefore reports the gold shortage and sets
                                    // goldShortage.
                                    if (app.player.gold < GameUtils.forgeCosts[item.forgeAttributes[attrOffset]][item.forgeAttributes[attrOffset + 1]]) {
                                        messageShown = true;
                                        goldShortage = true;
                                        message = "金钱不足";
                                        return;
                                    }
                                    // The level (second value) has reached the maximum (third
                                    // value), so nothing is charged.
                                    if (item.forgeAttributes[attrOffset + 1] >= item.forgeAttributes[attrOffset + 2]) {
                                        message = "锻造已满";
                                        messageShown = true;
                                        return;
                                    }
                                    // Charges the price for the current level, then raises the
                                    // level and adds forgeIncrements[attribute] to the stat. For
                                    // triple {4, 2, 5} this charges forgeCosts[4][2], sets the
                                    // level to 3 and adds forgeIncrements[4] to primaryValues[7].
                                    // The price is read before the increment; in the other order,
                                    // the next level's price would be charged.
                                    app.player.addGold(-GameUtils.forgeCosts[item.forgeAttributes[attrOffset]][item.forgeAttributes[attrOffset + 1]]);
                                    item.forgeAttributes[attrOffset + 1]++;
                                    item.primaryValues[item.forgeAttributes[attrOffset] + 3] += GameUtils.forgeIncrements[item.forgeAttributes[attrOffset]];
                                    // Returns to row selection at row 0 and shows the success
                                    // message.
                                    subMode = 0;

                                    message = "锻造成功";
                                    goldShortage = false;
                                    selection = 0;
                                    attributeRow = 0;
                                    messageShown = true;
                                } else if (pressBack) {
                                    subMode = 0;
                                    selection = 0;
                                    attributeRow = 0;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 2: // 镶嵌
                switch (inlayState) {
                    case 0: // 镶嵌主界面
                        // Left and right wrap over the three action buttons.
                        if (pressLeft) {
                            selection--;
                            if (selection < 0) selection = (byte) (actionPositions.length - 1);
                        } else if (pressRight) {
                            selection++;
                            if (selection > actionPositions.length - 1) selection = 0;
                        } else if (pressOk) {
                            switch (selection) {
                                case 0: // 选择武器
                                    inlayState = 1;
                                    selection = 0;
                                    page = 0;
                                    break;
                                case 1: // 选择印记
                                    inlayState = 2;
                                    selection = 0;
                                    page = 0;
                                    break;
                                case 2: // 镶嵌操作
                                    // Gold is checked before the choices. The shortage message and
                                    // goldShortage can therefore appear even when nothing has been
                                    // selected.
                                    if (app.player.gold < GameUtils.inlayCost) {
                                        messageShown = true;
                                        goldShortage = true;
                                        message = "金钱不足";
                                        return;
                                    }
                                    // Needs both a target (index 0) and a seal (index 1).
                                    if (selectedItems[0] != -1 && selectedItems[1] != -1) {
                                        Record item = app.player.getItem(selectedItems[0]);
                                        Record seal = app.player.getItem(selectedItems[1]);
                                        // Adds the seal's stats at indices 3 to 12 into the
                                        // target, then writes the seal's itemId into the first
                                        // slot holding 0. State 1 has already refused targets with
                                        // no zero slot.
                                        for (int i = 3; i < 13; i++) {
                                            item.primaryValues[i] += seal.primaryValues[i];
                                        }
                                        for (int i = 0; i < item.sealSlots.length; i++) {
                                            if (item.sealSlots[i] == 0) {
                                                item.sealSlots[i] = (short) app.player.getItem(selectedItems[1]).itemId;
                                                break;
                                            }
                                        }
                                        // Spends one of the seal through the player, then
                                        // recomputes pageCount from the new item count and clears
                                        // both choices.
                                        app.player.changeItemCount(selectedItems[1], -1, false);

                                        pageCount = (byte) (app.player.getItemCount() % GameUtils.baseSpeed == 0 ? app.player.getItemCount() / GameUtils.baseSpeed : app.player.getItemCount() / GameUtils.baseSpeed + 1);
                                        selectedItems[0] = -1;
                                        selectedItems[1] = -1;
                                        // Gold is charged last, after the stats and the slot have
                                        // been updated.
                                        app.player.addGold(-GameUtils.inlayCost);

                                        message = "镶嵌成功";
                                        messageShown = true;
                                    } else {
                                        message = "条件不足无法镶嵌";
                                        messageShown = true;
                                        return;
                                    }
                                    break;
                            }
                        } else if (pressBack) {
                            selection = 0;
                            mode = 0;
                        }
                        break;
                    case 1: // 选择武器状态
                        if (pressUp) {
                            selection--;
                            scrollOffset = 20;
                            if (selection < 0 && page != pageCount - 1) selection = (byte) (itemPositions.length - 1);
                            if (selection < 0 && page == pageCount - 1)
                                selection = (byte) (app.player.getItemCount() - page * GameUtils.baseSpeed - 1);
                        } else if (pressDown) {
                            selection++;
                            scrollOffset = 20;
                            if (selection > itemPositions.length - 1) {
                                selection = 0;
                            } else if (selection + page * GameUtils.baseSpeed >= app.player.getItemCount()) {
                                selection = 0;
                            }
                        } else if (pressLeft) {
                            if (page <= 0) return;
                            page--;
                            scrollOffset = 20;
                        } else if (pressRight) {
                            if (page >= GameUtils.difficulty - 1) return;
                            page++;
                            scrollOffset = 20;
                            if (selection + page * GameUtils.baseSpeed > app.player.getItemCount() - 1 && page == pageCount - 1)
                                selection = (byte) (app.player.getItemCount() - page * GameUtils.baseSpeed - 1);
                        } else if (pressOk) {
                            // The target must be kind 0 or 1, must not be equipped, must have a
                            // slot array, and must have at least one slot holding 0.
                            itemIndex = (byte) (page * GameUtils.baseSpeed + selection);
                            if (page >= pageCount) return;
                            if (app.player.getItem(itemIndex).itemKind != 0 && app.player.getItem(itemIndex).itemKind != 1) {
                                message = "无法镶嵌的物品";
                                messageShown = true;
                                return;
                            }
                            if (itemIndex == app.player.equipped[app.player.getItem(itemIndex).itemKind]) {
                                message = "请先卸下装备";
                                messageShown = true;
                                return;
                            }
                            if (app.player.getItem(itemIndex).sealSlots == null) {
                                message = "此物品无插槽";
                                messageShown = true;
                                return;
                            }
                            // slotsFull stays true only if every slot is non-zero. An empty slot
                            // array also counts as full.
                            boolean slotsFull = true;
                            for (int idx = 0; idx < app.player.getItem(itemIndex).sealSlots.length; idx++) {
                                if (app.player.getItem(itemIndex).sealSlots[idx] == 0) {
                                    slotsFull = false;
                                }
                            }
                            if (slotsFull) {
                                message = "插槽已满";
                                messageShown = true;
                                return;
                            }
                            // Stores the target and returns to state 0, where its gem frame is
                            // drawn.
                            selectedItems[0] = itemIndex;
                            inlayState = 0;
                            selection = 0;
                        } else if (pressBack) {
                            inlayState = 0;
                            selection = 0;
                        }
                        break;
                    case 2: // 选择印记状态
                        if (pressUp) {
                            selection--;
                            scrollOffset = 20;
                            if (selection < 0 && page != pageCount - 1) selection = (byte) (itemPositions.length - 1);
                            if (selection < 0 && page == pageCount - 1)
                                selection = (byte) (app.player.getItemCount() - page * GameUtils.baseSpeed - 1);
                        } else if (pressDown) {
                            selection++;
                            scrollOffset = 20;
                            if (selection > itemPositions.length - 1) {
                                selection = 0;
                            } else if (selection + page * GameUtils.baseSpeed >= app.player.getItemCount()) {
                                selection = 0;
                            }
                        } else if (pressLeft) {
                            if (page <= 0) return;
                            page--;
                            scrollOffset = 20;
                        } else if (pressRight) {
                            if (page >= GameUtils.difficulty - 1) return;
                            page++;
                            scrollOffset = 20;
                            if (selection + page * GameUtils.baseSpeed > app.player.getItemCount() - 1 && page == pageCount - 1)
                                selection = (byte) (app.player.getItemCount() - page * GameUtils.baseSpeed - 1);
                        } else if (pressOk) {
                            if (page >= pageCount) return;
                            itemIndex = (byte) (page * GameUtils.baseSpeed + selection);
                            // Only kind 3 items are accepted as seals.
                            if (app.player.getItem(itemIndex).itemKind != 3) {
                                message = "只能选择印记";
                                messageShown = true;
                                return;
                            }
                            // Refused when player.getStat(12, 0) is below the seal's
                            // primaryValues[14]. The message reports a level that is too low.
                            if (app.player.getStat(12, 0) < app.player.getItem(itemIndex).primaryValues[14]) {
                                message = "等级不足";
                                messageShown = true;
                                return;
                            }
                            // Stores the seal and returns to state 0. The seal's count is spent
                            // only when the inlay button succeeds.
                            selectedItems[1] = itemIndex;
                            inlayState = 0;
                            selection = 0;
                        } else if (pressBack) {
                            inlayState = 0;
                            selection = 0;
                        }
                        break;
                }
                break;
            case 3: // 消印
                switch (removeState) {
                    case 0: // 选择装备状态
                        if (pressUp) {
                            selection--;
                            scrollOffset = 20;
                            if (selection < 0 && page != pageCount - 1) selection = (byte) (itemPositions.length - 1);
                            if (selection < 0 && page == pageCount - 1)
                                selection = (byte) (app.player.getItemCount() - page * GameUtils.baseSpeed - 1);
                        } else if (pressDown) {
                            selection++;
                            scrollOffset = 20;
                            if (selection > itemPositions.length - 1) {
                                selection = 0;
                            } else if (selection + page * GameUtils.baseSpeed >= app.player.getItemCount()) {
                                selection = 0;
                            }
                        } else if (pressLeft) {
                            if (page <= 0) return;
                            page--;
                            scrollOffset = 20;
                        } else if (pressRight) {
                            if (page >= GameUtils.difficulty - 1) return;
                            page++;
                            scrollOffset = 20;
                            if (selection + page * GameUtils.baseSpeed > app.player.getItemCount() - 1 && page == pageCount - 1)
                                selection = (byte) (app.player.getItemCount() - page * GameUtils.baseSpeed - 1);
                        } else if (pressOk) {
                            // Checks run in order: kind 0 or 1, a slot array, at least one filled
                            // slot, then not equipped. Passing all of them opens state 1 with the
                            // cursor on slot 0.
                            boolean hasSeal = false;
                            itemIndex = (byte) (page * GameUtils.baseSpeed + selection);
                            if (page >= pageCount) return;
                            if (app.player.getItem(itemIndex).itemKind != 0 && app.player.getItem(itemIndex).itemKind != 1) {
                                message = "无法消印的物品";
                                messageShown = true;
                                return;
                            }
                            if (app.player.getItem(itemIndex).sealSlots != null) {
                                int length = app.player.getItem(itemIndex).sealSlots.length;
                                for (int idx = 0; idx < length; idx++) {
                                    if (app.player.getItem(itemIndex).sealSlots[idx] != 0) {
                                        hasSeal = true;
                                        break;
                                    }
                                }
                                if (!hasSeal) {
                                    message = "插槽是空的";
                                    messageShown = true;
                                    return;
                                }
                                if (itemIndex == app.player.equipped[app.player.getItem(itemIndex).itemKind]) {
                                    message = "请先卸下物品";
                                    messageShown = true;
                                    return;
                                }
                                selection = 0;
                                // Slot 0's seal description is loaded up front, because the cursor
                                // starts there. Slot values are item ids, resolved through
                                // DataCache.
                                if (app.player.getItem(itemIndex).sealSlots[0] != 0) {
                                    sealDescription = DataCache.getItem(app.player.getItem(itemIndex).sealSlots[0]).description;
                                } else {
                                    sealDescription = "";
                                }
                                removeState = 1;
                                subMode = 0;
                            } else {
                                message = "此装备无插槽";
                                messageShown = true;
                                return;
                            }
                        } else if (pressBack) {
                            mode = 0;
                            selection = 0;
                        }
                        break;
                    case 1: // 确认消印状态
                        switch (subMode) {
                            case 0:
                                if (pressLeft) {
                                    selection--;
                                    scrollOffset = 20;
                                    // Left and right wrap over the item's sealSlots and reload
                                    // sealDescription for the new slot. scrollOffset goes back to
                                    // 20 so the text starts still.
                                    if (selection < 0) selection = (byte) (app.player.getItem(itemIndex).sealSlots.length - 1);
                                    if (app.player.getItem(itemIndex).sealSlots[selection] != 0) {
                                        sealDescription = DataCache.getItem(app.player.getItem(itemIndex).sealSlots[selection]).description;
                                    } else {
                                        sealDescription = "";
                                    }
                                } else if (pressRight) {
                                    selection++;
                                    scrollOffset = 20;
                                    if (selection > app.player.getItem(itemIndex).sealSlots.length - 1) selection = 0;
                                    if (app.player.getItem(itemIndex).sealSlots[selection] != 0) {
                                        sealDescription = DataCache.getItem(app.player.getItem(itemIndex).sealSlots[selection]).description;
                                    } else {
                                        sealDescription = "";
                                    }
                                } else if (pressOk) {
                                    // An empty slot can't be chosen. A filled one is stored in
                                    // attrOffset before selection is reused for confirmPosition.
                                    if (app.player.getItem(itemIndex).sealSlots[selection] == 0) {
                                        message = "插槽是空的";
                                        messageShown = true;
                                        return;
                                    }
                                    attrOffset = selection;
                                    subMode = 1;
                                    selection = 0;
                                } else if (pressBack) {
                                    removeState = 0;
                                    selection = 0;
                                }
                                break;
                            case 1:
                                if (pressOk) { // 确定
                                    // Unlike forge and inlay, this gold check leaves goldShortage
                                    // unset, so no scene switch follows the message.
                                    if (app.player.gold < GameUtils.sealRemovalCost) {
                                        messageShown = true;
                                        message = "金钱不足";
                                        return;
                                    }
                                    Record item = app.player.getItem(itemIndex);
                                    // The seal's stats come from DataCache by the id stored in the
                                    // slot. The same index range the inlay added, 3 to 12, is
                                    // subtracted from the item.
                                    Record seal = DataCache.getItem(app.player.getItem(itemIndex).sealSlots[attrOffset]);
                                    for (int i = 3; i < 13; i++) {
                                        item.primaryValues[i] -= seal.primaryValues[i];
                                    }
                                    // A slot value of 0 marks the slot empty, both for the slot
                                    // icons and for later inlays.
                                    app.player.getItem(itemIndex).sealSlots[attrOffset] = 0;
                                    app.player.addGold(-GameUtils.sealRemovalCost);
                                    // Stays in state 1 with the cursor back on slot 0, so more
                                    // seals can be removed.
                                    subMode = 0;
                                    message = "消印成功";
                                    messageShown = true;
                                } else if (pressBack) {
                                    subMode = 0;
                                }
                                break;
                        }
                        break;
                }
                break;
        }
        // Runs only when no branch returned early.
        clearKeys();
        // Post-increment: the check sees 0 through 31, so the message hides on the 32nd frame it
        // is shown.
        if (messageShown && messageTimer++ > 30) {
            messageTimer = 0;
            messageShown = false;
            // After a gold-shortage message from forge or inlay times out, the screen hands over
            // to scene 6 through app.world.
            if (goldShortage) {
                goldShortage = false;
                app.world.switchScene(6);
            }
        }
    }

    /**
     * Maps a key through toGameAction to one flag and accepts only the directions the current
     * state uses. Keys are ignored while a message is shown. In this code 1 sets up, 6 down, 2
     * left, 5 right, 8 and -6 confirm, and -7 back.
     */
    @Override
    public final void onKeyPressed(int keyCode) {
        if (messageShown) return;
        switch (mode) {
            case 0: // 主菜单
                switch (toGameAction(keyCode)) {
                    case -7:
                        pressBack = true;
                        break;
                    case -6:
                    case 8:
                        pressOk = true;
                        break;
                    case 1:
                        pressUp = true;
                        break;
                    case 6:
                        pressDown = true;
                        break;
                }
                break;
            case 1: // 锻造
                switch (step) {
                    case 0:
                        switch (toGameAction(keyCode)) {
                            case -7:
                                pressBack = true;
                                break;
                            case -6:
                            case 8:
                                pressOk = true;
                                break;
                            case 1:
                                pressUp = true;
                                break;
                            case 2:
                                pressLeft = true;
                                break;
                            case 5:
                                pressRight = true;
                                break;
                            case 6:
                                pressDown = true;
                                break;
                        }
                        break;
                    case 1:
                        // While the confirm button is selected, only confirm and back are
                        // accepted.
                        switch (subMode) {
                            case 0:
                                switch (toGameAction(keyCode)) {
                                    case -7:
                                        pressBack = true;
                                        break;
                                    case -6:
                                    case 8:
                                        pressOk = true;
                                        break;
                                    case 1:
                                        pressUp = true;
                                        break;
                                    case 6:
                                        pressDown = true;
                                        break;
                                }
                                break;
                            case 1:
                                switch (toGameAction(keyCode)) {
                                    case -7:
                                        pressBack = true;
                                        break;
                                    case -6:
                                    case 8:
                                        pressOk = true;
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
            case 2: // 镶嵌
                switch (inlayState) {
                    // The action buttons lie in a row, so inlay state 0 takes left and right but
                    // not up and down.
                    case 0:
                        switch (toGameAction(keyCode)) {
                            case -7:
                                pressBack = true;
                                break;
                            case -6:
                            case 8:
                                pressOk = true;
                                break;
                            case 2:
                                pressLeft = true;
                                break;
                            case 5:
                                pressRight = true;
                                break;
                        }
                        break;
                    case 1:
                        switch (toGameAction(keyCode)) {
                            case -7:
                                pressBack = true;
                                break;
                            case -6:
                            case 8:
                                pressOk = true;
                                break;
                            case 1:
                                pressUp = true;
                                break;
                            case 2:
                                pressLeft = true;
                                break;
                            case 5:
                                pressRight = true;
                                break;
                            case 6:
                                pressDown = true;
                                break;
                        }
                        break;
                    case 2:
                        switch (toGameAction(keyCode)) {
                            case -7:
                                pressBack = true;
                                break;
                            case -6:
                            case 8:
                                pressOk = true;
                                break;
                            case 1:
                                pressUp = true;
                                break;
                            case 2:
                                pressLeft = true;
                                break;
                            case 5:
                                pressRight = true;
                                break;
                            case 6:
                                pressDown = true;
                                break;
                        }
                        break;
                }
                break;
            case 3: // 消印
                switch (removeState) {
                    case 0:
                        switch (toGameAction(keyCode)) {
                            case -7:
                                pressBack = true;
                                break;
                            case -6:
                            case 8:
                                pressOk = true;
                                break;
                            case 1:
                                pressUp = true;
                                break;
                            case 2:
                                pressLeft = true;
                                break;
                            case 5:
                                pressRight = true;
                                break;
                            case 6:
                                pressDown = true;
                                break;
                        }
                        break;
                    // Slot selection uses left and right only.
                    case 1:
                        switch (toGameAction(keyCode)) {
                            case -7:
                                pressBack = true;
                                break;
                            case -6:
                            case 8:
                                pressOk = true;
                                break;
                            case 2:
                                pressLeft = true;
                                break;
                            case 5:
                                pressRight = true;
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Releasing any key clears every flag, including a press that onFrame has not yet handled.
     */
    @Override
    public final void onKeyReleased(int keyCode) {
        clearKeys();
    }

    /**
     * Draws one icon from iconSheet, which holds 15 equal cells. It clips to one cell at x, y and
     * draws the sheet shifted left by icon * cellWidth. With a 150-pixel sheet, icon 4 is drawn
     * from x - 40.
     */
    private void drawIcon(Graphics graphics, byte icon, int x, int y) {
        byte cellWidth = (byte) (iconSheet.getWidth() / 15);
        graphics.setClip(x, y, cellWidth, (byte) iconSheet.getHeight());
        graphics.drawImage(iconSheet, x - icon * cellWidth, y, 20);
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Draws the 33 x 12 arrow graphic at 172, 66, then overlays a 5-pixel slice at a position that
     * depends on the page.
     */
    private void drawScrollArrows(Graphics graphics) {
        graphics.setClip(172, 66, 33, 12);
        graphics.drawImage(arrowImage, 172, 66, 20);
        int frameOffset;
        // The offset is 0 on page 0, 10 on page GameUtils.difficulty - 1, and 5 in between. The
        // clip and the draw both shift by it, so the same source columns 33 to 37 of arrowImage
        // appear at x 181, 191 or 186.
        if (page == 0) {
            frameOffset = 0;
        } else if (page == GameUtils.difficulty - 1) {
            frameOffset = 10;
        } else {
            frameOffset = 5;
        }
        graphics.setClip(frameOffset + 181, 66, 5, 12);
        graphics.drawImage(arrowImage, frameOffset + 148, 66, 20);
        graphics.setClip(0, 0, 240, 320);
    }

    // 绘制光标
    private void drawCursor(Graphics graphics, short[][] positions) {
        // Each call advances the blink counter, so the blink rate follows how often render draws a
        // cursor.
        frameCounter++;
        // Clips to half of cursorImage and shifts the image by cursorFrame halves to pick the
        // frame. positions are relative to the panel corner at 32, 50.
        graphics.setClip(32 + positions[selection][0], 50 + positions[selection][1], cursorImage.getWidth() / 2, cursorImage.getHeight());
        graphics.drawImage(cursorImage, 32 + positions[selection][0] - cursorFrame * (cursorImage.getWidth() / 2), 50 + positions[selection][1], 20);
        // Every third call flips the frame, so calls 3, 6 and 9 alternate it.
        if (frameCounter % 3 == 0) {
            frameCounter = 0;
            if (cursorFrame == 1) {
                cursorFrame = 0;
            } else {
                cursorFrame = 1;
            }
        }
        graphics.setClip(0, 0, 240, 320);
    }

    // 绘制滚动文本
    private void drawScrollingText(Graphics graphics, int i, String text) {
        // Null text draws nothing. Otherwise the text is clipped to the caption box, and the clip
        // is left set until the next helper replaces it.
        if (text == null) return;
        graphics.setColor(16777215);
        graphics.setClip(37, 204, 166, 35);
        // Overflow is estimated at 18 pixels per character against 176 pixels. Text that fits is
        // drawn still.
        if (text.length() * 18 > 176) {
            // A positive scrollOffset is a pause: the text stays at x 37 while the value counts
            // down from 20.
            if (scrollOffset > 0) {
                graphics.drawString(text, 37, 211, 20);
                scrollOffset--;
            } else {
                // After the pause, the text moves 3 pixels left per call until it has moved 20
                // pixels past its overflow, then restarts at 0 with no pause. A 12-character text
                // overflows by 216 - 176 = 40, so it resets once -scrollOffset passes 60, at -63
                // after 21 steps.
                graphics.drawString(text, 37 + scrollOffset, 211, 20);
                scrollOffset -= 3;
                if (-scrollOffset > text.length() * 18 - 176 + 20) scrollOffset = 0;
            }
        } else {
            graphics.drawString(text, 37, 211, 20);
        }
    }

    /**
     * Draws up to GameUtils.baseSpeed rows of the current page, 21 pixels apart, stopping at the
     * end of the inventory. Row i of page p shows inventory item p * GameUtils.baseSpeed + i.
     */
    private void drawItemList(Graphics graphics) {
        for (int i = 0; i < GameUtils.baseSpeed; i++) {
            if (i + page * GameUtils.baseSpeed >= app.player.getItemCount()) return;
            Record item;
            // The row colour follows primaryValues[0], as for the forge title. Any other value
            // keeps the colour from the previous row.
            switch ((item = app.player.getItem(i + page * GameUtils.baseSpeed)).primaryValues[0]) {
                case 0:
                    graphics.setColor(16777215);
                    break;
                case 1:
                    graphics.setColor(13434624);
                    break;
                case 2:
                    graphics.setColor(58367);
                    break;
                case 3:
                    graphics.setColor(14452735);
                    break;
            }
            // Marks the row with icon 14 if its inventory index matches any entry of equipped.
            for (int idx = 0; idx < app.player.equipped.length; idx++) {
                if (i + page * GameUtils.baseSpeed == app.player.equipped[idx]) {
                    drawIcon(graphics, (byte) 14, 152, 82 + i * 21);
                }
            }
            // 14 x 14 item icon picked by primaryValues[2] from itemIconSheet. For example, value
            // 3 draws the sheet from x 57 - 42.
            graphics.setClip(57, 82 + i * 21, 14, 14);
            graphics.drawImage(itemIconSheet, 57 - item.primaryValues[2] * 14, 82 + i * 21, 20);
            graphics.setClip(0, 0, 240, 320);
            graphics.drawString(item.name, 72, 80 + i * 21, 20);
            // primaryValues[1], right-aligned at x 202.
            GameUtils.drawNumber(graphics, digitStrips[2], item.primaryValues[1], 202, 85 + i * 21, digitStrips[2].getWidth() / 10, digitStrips[2].getHeight(), 24);
        }
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * Resets all six flags. Called at the end of each completed onFrame and on key release.
     */
    private void clearKeys() {
        pressOk = false;
        pressUp = false;
        pressDown = false;
        pressLeft = false;
        pressRight = false;
        pressBack = false;
    }
}
