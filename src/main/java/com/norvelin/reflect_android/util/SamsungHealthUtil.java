/*
 * Declares an empty class with no fields or methods.
 */
package com.norvelin.reflect_android.util;

public class SamsungHealthUtil {
}
