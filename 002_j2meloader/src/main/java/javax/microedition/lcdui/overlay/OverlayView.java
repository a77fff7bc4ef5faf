/*
 * Plain Android View with the constructor used for XML inflation, adding no behavior of its own.
 */
package javax.microedition.lcdui.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class OverlayView extends View {
    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
