/*
 * Passes ad messages to android.util.Log; printStackTrace logs the exception's text and stack
 * trace at error level.
 */
package com.bramenia;

import android.util.Log;

/**
 * The ad library's logging, over android.util.Log.
 */
final class AdLog
{
  static void i(String tag, String message)
  {
    Log.i(tag, message);
  }

  static void e(String tag, String message)
  {
    Log.e(tag, message);
  }

  static void printStackTrace(String tag, Exception e)
  {
    Log.e(tag, e.toString(), e);
  }
}
