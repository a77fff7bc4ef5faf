/*
 * Loads the game's static tables on a background thread, reading four resources in a fixed order
 * into static fields of GameUtils and into DataCache. set.PF is read strictly in sequence, so each
 * read must match the file's layout byte for byte; it also supplies the entry count that sizes
 * skillOffsets before offset.bin is read. property.bin and item.bin are handed whole to DataCache.
 * When everything has loaded it calls syncMessageStore(false) and clears StorySceneX.preloading,
 * which SplashScreen polls before leaving the intro. Any exception stops loading and is passed to
 * handleFatalError with an "SManager err:" prefix.
 */
package unnamed;

final class DataLoader extends Thread {
    public final void run() {
        try {
            // set.PF
            GameUtils.openResource("/set.PF");
            // The leading byte is read only to advance the stream; its value is discarded.
            GameUtils.resourceStream.readUnsignedByte();
            GameUtils.titleMenuX = GameUtils.resourceStream.readShort();
            GameUtils.titleMenuY = GameUtils.resourceStream.readShort();
            GameUtils.defaultTextDuration = GameUtils.resourceStream.readShort();
            GameUtils.mapTileSize = GameUtils.resourceStream.readShort();
            // Stored as a short in the file but narrowed to byte, so values above 127 wrap to
            // negative.
            GameUtils.loadingFrameCount = (byte) GameUtils.resourceStream.readShort();
            GameUtils.actorIconFrameCount = (byte) GameUtils.resourceStream.readShort();
            GameUtils.resourceStream.readShort();
            // jumpHeight is fixed at 20 regardless of the file; the short read just before it is
            // skipped.
            GameUtils.jumpHeight = 20;
            // A count byte prefixes the border values, so frameBorderDefault must hold at least
            // that many entries or the loop throws and loading stops.
            byte borderCount = GameUtils.resourceStream.readByte();
            for (int i = 0; i < borderCount; i++) {
                GameUtils.frameBorderDefault[i] = GameUtils.resourceStream.readByte();
            }
            GameUtils.resourceStream.readByte();
            GameUtils.Color_BackWhite = GameUtils.resourceStream.readInt();
            GameUtils.colorHighlight = GameUtils.resourceStream.readInt();
            GameUtils.colorFrame = GameUtils.resourceStream.readInt();
            GameUtils.colorPanelFill = GameUtils.resourceStream.readInt();
            GameUtils.colorCaption = GameUtils.resourceStream.readInt();
            for (int i = 0; i < 2; i++) {
                GameUtils.palette[i] = GameUtils.resourceStream.readInt();
            }
            GameUtils.resourceStream.readByte();
            // The level-up table is a fixed 3 × 50 × 11 block of shorts, which is 1650 values or
            // 3300 bytes, with no length prefix.
            for (int form = 0; form < 3; form++) {
                for (int level = 0; level < 50; level++) {
                    for (int stat = 0; stat < 11; stat++) {
                        GameUtils.levelUpGains[form][level][stat] = GameUtils.resourceStream.readShort();
                    }
                }
            }

            // Skills learnt at a level: form, level, skill id
            GameUtils.levelSkills = new short[GameUtils.resourceStream.readByte()][3];
            for (int i = 0; i < GameUtils.levelSkills.length; i++) {
                GameUtils.levelSkills[i][0] = GameUtils.resourceStream.readShort();
                GameUtils.levelSkills[i][1] = GameUtils.resourceStream.readShort();
                GameUtils.levelSkills[i][2] = GameUtils.resourceStream.readShort();
            }

            byte marginCount = GameUtils.resourceStream.readByte();
            for (int i = 0; i < marginCount; i++) {
                GameUtils.textBoxMargins[i] = GameUtils.resourceStream.readByte();
            }
            GameUtils.inlayCost = GameUtils.resourceStream.readShort();
            GameUtils.sealRemovalCost = GameUtils.resourceStream.readShort();
            // Both loop bounds come from the preallocated forgeCosts array, so the file must be
            // written with that same shape.
            for (int attribute = 0; attribute < GameUtils.forgeCosts.length; attribute++) {
                for (int level = 0; level < GameUtils.forgeCosts[0].length; level++) {
                    GameUtils.forgeCosts[attribute][level] = GameUtils.resourceStream.readShort();
                }
            }
            for (int i = 0; i < GameUtils.forgeIncrements.length; i++) {
                GameUtils.forgeIncrements[i] = GameUtils.resourceStream.readByte();
            }
            for (int i = 0; i < 20; i++) {
                GameUtils.flagValues[i] = GameUtils.resourceStream.readShort();
            }

            // One more slot than the stored count. For example, a count of 9 makes offset.bin
            // supply 10 ints.
            GameUtils.skillOffsets = new int[GameUtils.resourceStream.readByte() + 1];
            // The stream reference is dropped before the next openResource replaces it.
            GameUtils.resourceStream = null;

            // offset.bin
            GameUtils.openResource("/offset.bin");
            for (int i = 0; i < GameUtils.skillOffsets.length; i++) {
                GameUtils.skillOffsets[i] = GameUtils.resourceStream.readInt();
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
            // Requests collection after the large item and property loads, before the loader
            // finishes.
            System.gc();

            GameUtils.syncMessageStore(false);
            // Clearing this lets SplashScreen stop showing its loading state and switch to the
            // start screen.
            StorySceneX.preloading = false;
        } catch (Exception ex) {
            GameUtils.handleFatalError(new StringBuffer().append("SManager err:").append(ex).toString());
        }
    }
}
