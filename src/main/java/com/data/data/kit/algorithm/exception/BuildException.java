/*
 * Checked exception with only the default constructor, so it carries no message or cause.
 */
package com.data.data.kit.algorithm.exception;

public class BuildException extends Exception {
}
