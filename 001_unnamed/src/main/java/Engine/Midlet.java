/*
 * Runs the game as a MIDlet. The first start builds one GameCanvas2, shows it and starts
 * rendering; later starts and pauses only call showNotify and hideNotify on it. The constructor
 * stores the instance in a static field, and getProperty and destroy depend on it. Properties come
 * from getAppProperty, with a fallback to key-value lines that are parsed once from /asjad and
 * then cached.
 */
package Engine;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas2;

public class Midlet extends MIDlet {
    public static GameCanvas2 manager;
    /**
     * Loaded on the first lookup that misses. loadProperties never returns null, so the file is
     * read at most once.
     */
    private static Hashtable jadProperties = null; 
    public static Midlet instance;

    public Midlet() {
 try{   instance = this;
   
 } catch( Exception e ) {
        	GameCanvas2.ignoreException(e);
        }
    }

    protected void startApp() {
   

        // This is null only before any screen has been set, so it separates a first launch from a
        // resume.
        if (Display.getDisplay( this ).getCurrent()== null) {
            manager = null;
            manager = new GameCanvas2( this );
            Display.getDisplay( this ).setCurrent( manager );
manager.startRender();
        } else {
            if (manager != null) {
            	  manager.showNotify();
                 
            }
        }
     
    }
    
    
  
    protected void pauseApp() {
        
        if (manager != null)   { 
        	  manager.hideNotify();
        }
    }

    protected void destroyApp(boolean unconditional) {
        destroy();
    }

    public static String getProperty(String key) {
        try {
            String value = ((MIDlet)instance).getAppProperty(key);
            boolean hasAccent = false;
            if (value != null) {
                for (int i = 0; i < value.length(); i++) {
                    // A char in 0x80-0xFF is taken as UTF-8 that was read as ISO-8859-1, and the
                    // return below turns 'Ã©' back into 'é'. Values from the fallback file never
                    // get this step.
                    if ((value.charAt(i) >= 0x0080) && (value.charAt(i) <= 0x00FF)) {
                        hasAccent = true;
                        break;
                    }
                }
            } else {
                if (Midlet.jadProperties == null) {
                    Midlet.jadProperties = loadProperties("/asjad");
                }
                if (Midlet.jadProperties != null) {
                    value = Midlet.jadProperties.containsKey(key) ? Midlet.jadProperties.get(key).toString() : null;
                }
            }
            if (hasAccent) {
                return(new String(value.getBytes("ISO-8859-1"), "utf-8"));
            }
            return(value);
        } catch (Exception ex) {
            // Any failure, including an unsupported encoding, yields null, the same as a missing
            // key.
            return(null);
        }
    }

    /**
     * Parses 'key: value' lines. The key is the text before the first colon, the value starts two
     * characters after it, and both are trimmed, so 'Name: Foo\r' gives Name -> Foo. Lines with no
     * colon or a leading colon are skipped, and an exception keeps whatever was parsed so far.
     */
    private static Hashtable loadProperties(String fileName) {
        Hashtable properties = new Hashtable();
        try {
            InputStream input = fileName.getClass().getResourceAsStream(fileName);
            int fileSize = 0;
            // The stream is read once just to count its bytes, then reopened so the data fits an
            // exactly sized array.
            while (input.read() != -1) {
                fileSize++;
            }
            input.close();

            input = fileName.getClass().getResourceAsStream(fileName);
            input.skip(-1);
            byte[] data = new byte[fileSize];
            input.read(data);

            input.close();

            String fileAsString = new String(data, "UTF-8");
            String line = "";
            int newline = fileAsString.indexOf("\n");
            while (newline!=-1) {
                line = fileAsString.substring(0, fileAsString.indexOf("\n"));
                int colon=line.indexOf(":");
                if (colon>0) {
                    String key = line.substring(0, line.indexOf(":"));
                    String value = line.substring(line.indexOf(":") + 2, line.length());
                    properties.put(key.trim(), value.trim());
                }
                // Drops the consumed line and its newline. The last line has no newline after it,
                // so it is handled after the loop.
                fileAsString = fileAsString.substring( line.length() + 1, fileAsString.length() );
                newline = fileAsString.indexOf("\n");
            }
            if (fileAsString.indexOf(":")!=-1){
                String key = fileAsString.substring(0, fileAsString.indexOf(":"));
                String value = fileAsString.substring(fileAsString.indexOf(":") + 2, fileAsString.length());
                properties.put(key.trim(), value.trim());
            }
        } catch (Exception ex) {
        } finally {
            System.gc();
        }
        return(properties);
    }

    /**
     * Clearing each field after use makes later calls do nothing.
     */
    public final static void destroy() {
        if (manager != null) {
        	manager.stopRender(); 
            manager = null;
        }
        if (instance != null) {
            instance.notifyDestroyed();
            instance = null;
        }
    }
}
