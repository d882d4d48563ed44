/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package com.rallenor.medialibrary;

public abstract class DecodeModeSwitchMap {
}
