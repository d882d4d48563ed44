/*
 * On the splash screen, the "more" entry opens the language chooser, and tapping a listed language
 * stores its code and closes the screen.
 */
package com.calmevel.android.k3a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.calmevel.android.k3a.agriculture.main.ui.LanguageChooseActivity;
import com.calmevel.android.k3a.utils.MultiLanguageService;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking the app language on the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartLanguageTest {
    @Test
    public void languageTapStoresItAndClosesWhileMoreOpensTheChooser() {
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        shadowOf(start).clearNextStartedActivities(); // what the start itself opened
        start.findViewById(R.id.tv_more).performClick();
        assertEquals(LanguageChooseActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // The text must equal the name that Locale gives country VN in the default locale.
        TextView vietnam = start.findViewById(R.id.tv_8);
        assertEquals(new Locale("", "VN").getDisplayName(), vietnam.getText().toString());
        vietnam.performClick();
        // The stored value is the language code, not the country.
        assertEquals("vi", MultiLanguageService.getCurrent(start));
        assertTrue(start.isFinishing());
    }
}
