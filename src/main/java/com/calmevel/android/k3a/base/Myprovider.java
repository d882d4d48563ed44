/*
 * FileProvider subclass that adds nothing and inherits all of its behavior unchanged.
 */
package com.calmevel.android.k3a.base;

import androidx.core.content.FileProvider;

public class Myprovider extends FileProvider {

}
