/*
 * An open internal subclass of ba that adds no members.
 */
package kotlin.text

internal open class by : ba()
