/*
 * Declares an empty package-private class with no fields or methods.
 */
package freemarker.cache;

class ne {
}
