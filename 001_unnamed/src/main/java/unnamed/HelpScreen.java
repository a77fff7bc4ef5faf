package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Help screen that shows one of the two texts stored in /help.bin.
 */
public final class HelpScreen {
    boolean showHelp;
    public boolean closed;
    private String helpText;
    private String aboutText;
    GameCanvas2 manager;
    
    short[][] helpLayout ={
            {1, 6, 19, 2},
            {1, 7, 32, 2},
            {0, 14, 141, 193},
            {0, 15, 154, 193}
    };
    short[][] aboutLayout ={
            {1, 6, 19, 2},
            {1, 7, 32, 2},
            {0, 14, 141, 193},
            {0, 15, 154, 193}
    }; 

    /**
     * Reads both texts from /help.bin and shows one of them.
     *
     * @param showHelp true to show the first text, the help;
     * false to show the second text, the about page
     */
    public HelpScreen(GameCanvas2 canvas, boolean showHelp) {
    	manager = canvas;
        this.showHelp = showHelp;
        this.closed = false;
        // /help.bin holds two readUTF strings, help first and about second, and reading order must
        // match. On failure the texts stay null and null reaches setText.
        try {
            InputStream resourceStream = this.getClass().getResourceAsStream("/help.bin");
            DataInputStream inputStream = new DataInputStream(resourceStream);

            helpText = inputStream.readUTF();
            aboutText = inputStream.readUTF();

            inputStream.close();
        } catch (Exception exception) {
        }
        // Both texts use the same box and style, and only the string differs.
        if (showHelp) {
            this.manager.textRenderer.setText(helpText, 42, 75, 160, 160, GameUtils.Color_BackWhite, 6);
        } else {
            this.manager.textRenderer.setText(aboutText, 42, 75, 160, 160, GameUtils.Color_BackWhite, 6);
        }
    }
}
