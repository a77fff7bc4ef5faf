package unnamed;

final class DataLoader extends Thread {
    public final void run() {
        try {
            // set.PF
            GameUtils.openResource("/set.PF");
            GameUtils.resourceStream.readUnsignedByte();
            GameUtils.MenuOffset = GameUtils.resourceStream.readShort();
            GameUtils.menuTop = GameUtils.resourceStream.readShort();
            GameUtils.menuBottom = GameUtils.resourceStream.readShort();
            GameUtils.scrollOffset = GameUtils.resourceStream.readShort();
            GameUtils.menu_style = (byte) GameUtils.resourceStream.readShort();
            GameUtils.lastState = (byte) GameUtils.resourceStream.readShort();
            GameUtils.resourceStream.readShort();
            GameUtils.jumpHeight = 20;
            byte borderCount = GameUtils.resourceStream.readByte();
            for (int iii = 0; iii < borderCount; iii++) {
                GameUtils.frameBorderDefault[iii] = GameUtils.resourceStream.readByte();
            }
            GameUtils.resourceStream.readByte();
            GameUtils.Color_BackWhite = GameUtils.resourceStream.readInt();
            GameUtils.Color_SelectBoder = GameUtils.resourceStream.readInt();
            GameUtils.colorFrame = GameUtils.resourceStream.readInt();
            GameUtils.colorPanelFill = GameUtils.resourceStream.readInt();
            GameUtils.colorCaption = GameUtils.resourceStream.readInt();
            for (int iii = 0; iii < 2; iii++) {
                GameUtils.palette[iii] = GameUtils.resourceStream.readInt();
            }
            GameUtils.resourceStream.readByte();
            for (int iii = 0; iii < 3; iii++) {
                for (int jjj = 0; jjj < 50; jjj++) {
                    for (int kkk = 0; kkk < 11; kkk++) {
                        GameUtils.mapLayers[iii][jjj][kkk] = GameUtils.resourceStream.readShort();
                    }
                }
            }

            // Hit boxes
            GameUtils.hitBoxes = new short[GameUtils.resourceStream.readByte()][3];
            for (int iii = 0; iii < GameUtils.hitBoxes.length; iii++) {
                GameUtils.hitBoxes[iii][0] = GameUtils.resourceStream.readShort();
                GameUtils.hitBoxes[iii][1] = GameUtils.resourceStream.readShort();
                GameUtils.hitBoxes[iii][2] = GameUtils.resourceStream.readShort();
            }

            byte n = GameUtils.resourceStream.readByte();
            for (int iii = 0; iii < n; iii++) {
                GameUtils.levelCounts[iii] = GameUtils.resourceStream.readByte();
            }
            GameUtils.currentLayer = GameUtils.resourceStream.readShort();
            GameUtils.scrollX = GameUtils.resourceStream.readShort();
            for (int iii = 0; iii < GameUtils.spriteTable.length; iii++) {
                for (int jjj = 0; jjj < GameUtils.spriteTable[0].length; jjj++) {
                    GameUtils.spriteTable[iii][jjj] = GameUtils.resourceStream.readShort();
                }
            }
            for (int iii = 0; iii < GameUtils.tileSizes.length; iii++) {
                GameUtils.tileSizes[iii] = GameUtils.resourceStream.readByte();
            }
            for (int i = 0; i < 20; i++) {
                GameUtils.flagValues[i] = GameUtils.resourceStream.readShort();
            }

            GameUtils.scoreBoard = new int[GameUtils.resourceStream.readByte() + 1];
            GameUtils.resourceStream = null;

            // offset.bin
            GameUtils.openResource("/offset.bin");
            for (int i = 0; i < GameUtils.scoreBoard.length; i++) {
                GameUtils.scoreBoard[i] = GameUtils.resourceStream.readInt();
            }
            GameUtils.resourceStream = null;

            // property.bin
            GameUtils.openResource("/property.bin");
            DataCache.loadProperties(GameUtils.resourceStream);
            GameUtils.resourceStream = null;

            // item.bin
            GameUtils.openResource("/item.bin");
            DataCache.loadItems(GameUtils.resourceStream);
            GameUtils.resourceStream = null;
            System.gc();

            GameUtils.syncMessageStore(false);
            StorySceneX.preloading = false;
        } catch (Exception ex) {
            GameUtils.handleFatalError(new StringBuffer().append("SManager err:").append(ex).toString());
        }
    }
}
