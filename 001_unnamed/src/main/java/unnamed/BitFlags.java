/*
 * Tracks keypad input as bit masks. pressKey and releaseKey gather events into pending masks.
 * commitKeys turns those masks into the pressed set and updates the held set, which isPressed and
 * isHeld then test. clearKeys drops all state.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class BitFlags
{
  private static int bitIndex = -1;
  
  /**
   * Shift distances use only their low five bits. Starting at -1 gives keyUp bit 31 and keyDown
   * bit 0, and keyNum0..keyNum9 land on consecutive bits 6 to 15.
   */
  public static final int keyUp = 1 << bitIndex++;
  public static final int keyDown = 1 << bitIndex++;
  public static final int keyLeft = 1 << bitIndex++;
  public static final int keyRight = 1 << bitIndex++;
  public static final int keyFire = 1 << bitIndex++;
  public static final int keySoftLeft = 1 << bitIndex++;
  public static final int keySoftRight = 1 << bitIndex++;
  public static final int keyNum0 = 1 << bitIndex++;
  public static final int keyNum1 = 1 << bitIndex++;
  public static final int keyNum2 = 1 << bitIndex++;
  public static final int keyNum3 = 1 << bitIndex++;
  public static final int keyNum4 = 1 << bitIndex++;
  public static final int keyNum5 = 1 << bitIndex++;
  public static final int keyNum6 = 1 << bitIndex++;
  public static final int keyNum7 = 1 << bitIndex++;
  public static final int keyNum8 = 1 << bitIndex++;
  public static final int keyNum9 = 1 << bitIndex++;
  public static final int keyStar = 1 << bitIndex++;
  public static final int keyPound = 1 << bitIndex++;
  
  private static int heldKeys;
  private static int pressedKeys;
  private static int releasedKeys;
  private static int pendingPress;
  private static int pendingRelease;
  
  private static final int keyToBit(int key)
  {
    // Key codes may arrive negated, so the sign is dropped before matching the codes 1 to 7 and
    // the Canvas digit, star and pound codes.
    key = key > 0 ? key : -key;
    switch (key)
    {
    case 1: 
      return keyUp;
    case 2: 
      return keyDown;
    case 3: 
      return keyLeft;
    case 4: 
      return keyRight;
    case 5: 
      return keyFire;
    case 6: 
      return keySoftLeft;
    case 7: 
      return keySoftRight;
    
    case Canvas.KEY_NUM0: 
    case Canvas.KEY_NUM1: 
    case Canvas.KEY_NUM2: 
    case Canvas.KEY_NUM3: 
    case Canvas.KEY_NUM4: 
    case Canvas.KEY_NUM5: 
    case Canvas.KEY_NUM6: 
    case Canvas.KEY_NUM7: 
    case Canvas.KEY_NUM8: 
    case Canvas.KEY_NUM9: 
      // Subtraction binds tighter than the shift, so KEY_NUM3 (51) gives keyNum0 << 3, which
      // equals keyNum3. Unknown codes fall through to 0 and set no bit.
      return keyNum0 << key - Canvas.KEY_NUM0;
    
    case Canvas.KEY_STAR: 
      return keyStar;
    case Canvas.KEY_POUND: 
      return keyPound;
    }
    return 0;
  }
  
  public static final void pressKey(int key)
  {
    pendingPress |= keyToBit(key);
  }
  
  public static final void releaseKey(int key)
  {
    pendingRelease |= keyToBit(key);
  }
  
  public static void commitKeys()
  {
    pressedKeys = pendingPress;
    releasedKeys = pendingRelease;
    
    heldKeys |= pressedKeys;
    // Releases are applied after presses. A key pressed and released before the same commit reads
    // as pressed for that commit but is not held afterwards.
    heldKeys &= ~releasedKeys;
    pendingPress = 0;
    pendingRelease = 0;
  }
  
  public static final boolean isPressed(int key)
  {
    if ((pressedKeys & key) != 0)
    {
      return true;
    }
    return false;
  }
  
  public static final boolean isHeld(int key)
  {
    if ((heldKeys & key) != 0)
    {
      return true;
    }
    return false;
  }
  
  public static void clearKeys()
  {
    pressedKeys = 0;
    releasedKeys = 0;
    heldKeys = 0;
    pendingPress = 0;
    pendingRelease = 0;
  }
}
