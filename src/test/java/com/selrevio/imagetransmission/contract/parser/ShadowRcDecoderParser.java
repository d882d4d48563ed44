package com.selrevio.imagetransmission.contract.parser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: skips loading the SDK's native library (softdecoder), which is not part of the
 * sources, when the parser class is initialised on the JVM.
 */
@Implements(RcDecoderParser.class)
public class ShadowRcDecoderParser {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
