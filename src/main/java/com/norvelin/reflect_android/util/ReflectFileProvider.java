/*
 * Inherits all FileProvider behaviour unchanged under its own class name.
 */
package com.norvelin.reflect_android.util;

import androidx.core.content.FileProvider;

public class ReflectFileProvider extends FileProvider {
}
