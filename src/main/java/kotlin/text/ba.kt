/*
 * An open internal subclass of StringsKt__IndentKt that adds no members.
 */
package kotlin.text

internal open class ba : StringsKt__IndentKt()
