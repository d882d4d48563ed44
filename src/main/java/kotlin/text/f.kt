package kotlin.text

/**
 * The property is read when f is first used, and the !! throws if it is absent.
 */
internal object f {
    /**
     * The system dependant line separator.
     */
    @JvmField
    val LINE_SEPARATOR: String = System.getProperty("line.separator")!!
}
