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
            for (int i = 0; i < borderCount; i++) {
                GameUtils.frameBorderDefault[i] = GameUtils.resourceStream.readByte();
            }
            GameUtils.resourceStream.readByte();
            GameUtils.Color_BackWhite = GameUtils.resourceStream.readInt();
            GameUtils.Color_SelectBoder = GameUtils.resourceStream.readInt();
            GameUtils.colorFrame = GameUtils.resourceStream.readInt();
            GameUtils.colorPanelFill = GameUtils.resourceStream.readInt();
            GameUtils.colorCaption = GameUtils.resourceStream.readInt();
            for (int i = 0; i < 2; i++) {
                GameUtils.palette[i] = GameUtils.resourceStream.readInt();
            }
            GameUtils.resourceStream.readByte();
            for (int form = 0; form < 3; form++) {
                for (int level = 0; level < 50; level++) {
                    for (int stat = 0; stat < 11; stat++) {
                        GameUtils.mapLayers[form][level][stat] = GameUtils.resourceStream.readShort();
                    }
                }
            }

            // Skills learnt at a level: form, level, skill id
            GameUtils.hitBoxes = new short[GameUtils.resourceStream.readByte()][3];
            for (int i = 0; i < GameUtils.hitBoxes.length; i++) {
                GameUtils.hitBoxes[i][0] = GameUtils.resourceStream.readShort();
                GameUtils.hitBoxes[i][1] = GameUtils.resourceStream.readShort();
                GameUtils.hitBoxes[i][2] = GameUtils.resourceStream.readShort();
            }

            byte marginCount = GameUtils.resourceStream.readByte();
            for (int i = 0; i < marginCount; i++) {
                GameUtils.levelCounts[i] = GameUtils.resourceStream.readByte();
            }
            GameUtils.currentLayer = GameUtils.resourceStream.readShort();
            GameUtils.scrollX = GameUtils.resourceStream.readShort();
            for (int attribute = 0; attribute < GameUtils.spriteTable.length; attribute++) {
                for (int level = 0; level < GameUtils.spriteTable[0].length; level++) {
                    GameUtils.spriteTable[attribute][level] = GameUtils.resourceStream.readShort();
                }
            }
            for (int i = 0; i < GameUtils.tileSizes.length; i++) {
                GameUtils.tileSizes[i] = GameUtils.resourceStream.readByte();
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
