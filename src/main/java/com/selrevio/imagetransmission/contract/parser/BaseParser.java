/*
 * Abstract base for parsers that turn a received byte array into a ParseResult; subclasses
 * implement parse and may override release and the frame-size, loss-count and sequence getters,
 * which default to 0.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;

import fantastic.ParseResult;
import wrapper.BaseWrapper;

public abstract class BaseParser {

    @SuppressWarnings("unused")
    private static final String TAG = "BaseParser";

    /**
     * Set only through setWrapper; stays null until then.
     */
    protected BaseWrapper mWrapper;

    protected Context mContext;

    public BaseParser(Context context) {
        mContext = context;
    }

    public abstract ParseResult parse(byte[] data);

    public void release() {
    }

    public int getFrameSize() {
        return 0;
    }

    public long getLossCount() {
        return 0;
    }

    public int getSeq() {
        return 0;
    }

    public void setWrapper(BaseWrapper wrapper) {
        mWrapper = wrapper;
    }
}
