package unnamed;

import javax.microedition.lcdui.Canvas;

public final class BitFlags
{
  private static int bitIndex = -1;
  
  public static final int bit0 = 1 << bitIndex++;
  public static final int bit1 = 1 << bitIndex++;
  public static final int bit2 = 1 << bitIndex++;
  public static final int bit3 = 1 << bitIndex++;
  public static final int bit4 = 1 << bitIndex++;
  public static final int bit5 = 1 << bitIndex++;
  public static final int bit6 = 1 << bitIndex++;
  public static final int bit7 = 1 << bitIndex++;
  public static final int bit8 = 1 << bitIndex++;
  public static final int bit9 = 1 << bitIndex++;
  public static final int bit10 = 1 << bitIndex++;
  public static final int bit11 = 1 << bitIndex++;
  public static final int bit12 = 1 << bitIndex++;
  public static final int bit13 = 1 << bitIndex++;
  public static final int bit14 = 1 << bitIndex++;
  public static final int bit15 = 1 << bitIndex++;
  public static final int bit16 = 1 << bitIndex++;
  public static final int bit17 = 1 << bitIndex++;
  public static final int bit18 = 1 << bitIndex++;
  
  private static int heldKeys;
  private static int pressedKeys;
  private static int releasedKeys;
  private static int pendingPress;
  private static int pendingRelease;
  
  private static final int keyToBit(int key)
  {
    key = key > 0 ? key : -key;
    switch (key)
    {
    case 1: 
      return bit0;
    case 2: 
      return bit1;
    case 3: 
      return bit2;
    case 4: 
      return bit3;
    case 5: 
      return bit4;
    case 6: 
      return bit5;
    case 7: 
      return bit6;
    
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
      return bit7 << key - Canvas.KEY_NUM0;
    
    case Canvas.KEY_STAR: 
      return bit17;
    case Canvas.KEY_POUND: 
      return bit18;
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
