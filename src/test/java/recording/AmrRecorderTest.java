/*
 * Runs AmrRecorder against a MediaRecorder shadow whose prepare can be made to fail once and whose
 * stop throws unless recording. The tests check that a failed start releases its recorder and a
 * later start succeeds, and that release tears down a recorder that was prepared but never
 * started.
 */
package recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.media.MediaRecorder;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;

/** Starting the AMR voice recorder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = AmrRecorderTest.ShadowFailingRecorder.class)
public class AmrRecorderTest {

    /** prepare fails once with an I/O error, as when the output file cannot be written. */
    @Implements(MediaRecorder.class)
    public static class ShadowFailingRecorder extends ShadowMediaRecorder {
        /**
         * These fields are static because Robolectric creates the shadow itself. fail is set
         * before the recorder exists and clears on first use, so only one prepare fails; failed
         * keeps that shadow for inspection.
         */
        static boolean fail;
        static ShadowFailingRecorder failed;

        @Implementation
        @Override
        protected void prepare() {
            if (fail) {
                fail = false;
                failed = this;
                // rethrow lets the checked IOException leave prepare, which declares none.
                AmrRecorderTest.<RuntimeException>rethrow(new IOException("cannot write"));
            }
            super.prepare();
        }

        /** As on a device, stop on a recorder that was never started throws. */
        @Implementation
        @Override
        protected void stop() {
            // The check runs before the base stop, so a stop on a recorder that is not recording
            // throws rather than passing.
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException();
            }
            super.stop();
        }
    }

    /**
     * The cast to T is erased, so any Throwable passes through without the compiler asking for a
     * throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Test
    public void failedPrepareReleasesTheRecorderAndTheNextStartRecords() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowFailingRecorder.fail = true;
        AmrRecorder recorder = new AmrRecorder();

        // The failing prepare yields CODE_ERROR and leaves its recorder released. The second start
        // gets a prepare that succeeds.
        assertEquals(RecordStatus.CODE_ERROR, recorder.startRecording());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ShadowFailingRecorder.failed.getState());
        assertEquals(RecordStatus.CODE_SUCCESS, recorder.startRecording());
        recorder.stopRecording();
    }

    @Test
    public void releaseOfARecorderSetUpButNeverStartedReleasesIt() {
        AmrRecorder recorder = new AmrRecorder();
        recorder.initRecorder();
        // The shadow is taken before release, since release clears the recorder field.
        ShadowMediaRecorder shadow = Shadow.extract(recorder.recorder);

        recorder.release();

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertNull(recorder.recorder);
    }
}
