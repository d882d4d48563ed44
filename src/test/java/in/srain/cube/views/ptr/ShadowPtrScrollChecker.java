package in.srain.cube.views.ptr;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test shadow (robolectric.properties): the pull-to-refresh header's scroll step reposts itself
 * until its animation time has passed, and a test's idle of the main looper holds the clock, so
 * the step would repeat for ever. Under the tests the header moves at once.
 */
@Implements(className = "in.srain.cube.views.ptr.PtrFrameLayout$ScrollChecker", isInAndroidSdk = false)
public class ShadowPtrScrollChecker {
    @RealObject
    private Object checker;

    @Implementation
    protected void tryToScrollTo(int to, int duration) {
        reflector(CheckerReflector.class, checker).tryToScrollTo(to, 0);
    }

    @ForType(className = "in.srain.cube.views.ptr.PtrFrameLayout$ScrollChecker")
    interface CheckerReflector {
        @Direct
        void tryToScrollTo(int to, int duration);
    }
}
