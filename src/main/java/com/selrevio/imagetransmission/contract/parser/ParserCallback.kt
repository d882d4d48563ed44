/*
 * Declares a single no-argument callback, onCatch, for parser listeners to implement.
 */
package com.selrevio.imagetransmission.contract.parser

interface ParserCallback {
    fun onCatch()
}
