/*
 * Declares v as a subclass of e that adds nothing of its own.
 */
package freemarker.ext.jsp;

class v extends e {
}
