/*
 * Wraps a native crash-reporting library in static methods. Each method checks the enable flag,
 * loads the native library on first use, and calls its native counterpart only once loading has
 * worked. When enable is false or loading fails, the calls do nothing and initGoogleBreakpad
 * returns false.
 */
package com.pelverel.googlebreakpad;

import android.util.Log;

public class GoogleBreakpad
{
  public static boolean enable             = true;
  /**
   * Set only after System.loadLibrary returns; while it stays false, each public call tries the
   * load again.
   */
  public static boolean libraryLoadSucceed = false;

  
  private GoogleBreakpad() 
  { 
    // Every member is static, so construction is refused outright, including through reflection.
    throw new AssertionError();
  }

  
  public static native void nativeAddUploadParameter(String paramString1, String paramString2);
  
  public static native boolean nativeInitGoogleBreakpad(String paramString1, String paramString2, String paramString3, boolean paramBoolean);
  
  public static native void nativeCrash();

  
  private static void loadGooglebreakpad()
  {
    try 
    {
      System.loadLibrary("googlebreakpad");
      libraryLoadSucceed = true;
    }
    catch (UnsatisfiedLinkError localUnsatisfiedLinkError) 
    {
      // The failure is logged and swallowed, so callers see only the flag staying false.
      Log.e("googlebreakpad", localUnsatisfiedLinkError.getMessage(), localUnsatisfiedLinkError);
    }
  }
  
  
  public static void addUploadParameter(String key, String value) 
  {
    if (!enable) {
      return;
    }
    
    if (!libraryLoadSucceed) {
      loadGooglebreakpad();
    }
      
    if (libraryLoadSucceed) {
      nativeAddUploadParameter(key, value);
    }
  }

  
  public static boolean initGoogleBreakpad(String dumpPath, String uploadUrl, String commitHash, boolean restrictedFile) 
  {
    if (!enable) {
      return false;
    }
    
    if (!libraryLoadSucceed) {
      loadGooglebreakpad();
    }
    
    if (libraryLoadSucceed) {
      return nativeInitGoogleBreakpad(dumpPath, uploadUrl, commitHash, restrictedFile);
    }

    return false;
  }

  
  public static void testCrash()
  {
    if (!enable) {
      return;
    }
    
    if (!libraryLoadSucceed) {
      loadGooglebreakpad();
    }
    
    if (libraryLoadSucceed) {
      nativeCrash();
    }
  }
}
