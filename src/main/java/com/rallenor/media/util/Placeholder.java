/*
 * Empty final class with no members or behaviour.
 */
package com.rallenor.media.util;

public final class Placeholder {
}
