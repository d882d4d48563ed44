/*
 * Receives camera feedback as an Int code, such as the FeedbackType constants.
 */
package com.selrevio.imagetransmission.camera

import androidx.annotation.Keep

interface FeedbackListener {

    object FeedbackType {

        /**
         * Keep protects these constants from code shrinking. The values jump from 1 to 4.
         */
        @Keep
        const val FEEDBACK_TAKE_PICTURE_SUCCESS = 0

        @Keep
        const val FEEDBACK_FAILED_TAKE_PICTURE_NO_SDCARD = 1

        @Keep
        const val FEEDBACK_FAILED_RECORD_NO_SDCARD = 4

        @Keep
        const val FEEDBACK_NO_SDCARD = 5
    }

    fun onFeedbackInfo(type: Int)
}
