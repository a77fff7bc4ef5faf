package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Help screen that shows one of the two texts stored in /help.bin.
 */
public final class HelpScreen {
    boolean useAltText;
    public boolean ready;
    private String title;
    private String subtitle;
    GameCanvas2 manager;
    
    short[][] layout ={
            {1, 6, 19, 2},
            {1, 7, 32, 2},
            {0, 14, 141, 193},
            {0, 15, 154, 193}
    };
    short[][] altLayout ={
            {1, 6, 19, 2},
            {1, 7, 32, 2},
            {0, 14, 141, 193},
            {0, 15, 154, 193}
    }; 

    /**
     * Reads both help texts from /help.bin and shows one of them.
     *
     * @param useAltText true to show the first text;
     * false to show the second text
     */
    public HelpScreen(GameCanvas2 gc, boolean useAltText) {
    	manager = gc;
        this.useAltText = useAltText;
        this.ready = false;
        try {
            InputStream resourceStream = this.getClass().getResourceAsStream("/help.bin");
            DataInputStream inputStream = new DataInputStream(resourceStream);

            title = inputStream.readUTF();
            subtitle = inputStream.readUTF();

            inputStream.close();
        } catch (Exception exception) {
        }
        if (useAltText) {
            this.manager.textRenderer.setText(title, 42, 75, 160, 160, GameUtils.Color_BackWhite, 6);
        } else {
            this.manager.textRenderer.setText(subtitle, 42, 75, 160, 160, GameUtils.Color_BackWhite, 6);
        }
    }
}
