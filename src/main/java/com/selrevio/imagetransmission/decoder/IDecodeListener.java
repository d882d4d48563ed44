package com.selrevio.imagetransmission.decoder;

/**
 * Told by a decoder that it cannot decode. mode is the decoder's decode type (0 hardware,
 * 1 software); error 1 means no codec could be created.
 */
public interface IDecodeListener {

    void onDecodeFailed(int mode, int error);
}
