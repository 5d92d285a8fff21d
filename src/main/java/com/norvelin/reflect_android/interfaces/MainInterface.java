/*
 * Declares a callback that receives only a success flag for a rating operation.
 */
package com.norvelin.reflect_android.interfaces;

public interface MainInterface {
  interface RatingCallback {
    void handleCallback(boolean success);
  }
}
