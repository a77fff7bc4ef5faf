/*
 * Wraps another stream and returns each byte with all eight bits inverted, so 0x0F reads as 0xF0.
 * End of stream stays -1, and any read exception also returns -1.
 */
package unnamed;

import java.io.InputStream;

public final class InvertedInputStream extends InputStream
{
    private InputStream source;

    public InvertedInputStream( InputStream source )
    {
        this.source = source;
    }

    public final int read()
    {
        try
        {
            int value = this.source.read();

            if ( value != -1 )
            {
                value = ~value & 0xFF;
            }

            return value;
        }
        catch ( Exception e )
        {
            GameCanvas2.ignoreException( e );
        }

        return -1;
    }
}
