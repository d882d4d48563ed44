/*
 * Checks the device's Build.MODEL against a fixed list of four model strings and logs both before
 * answering.
 */
package siyi.util;

import android.os.Build;

import com.selrevio.imagetransmission.log.Logcat;

import java.util.ArrayList;
import java.util.List;

public class ModelFilter {
    private static final List<String> supportedModels = new ArrayList<>();
    static {
        supportedModels.add("MK15");
        supportedModels.add("MK32");
        supportedModels.add("HM20");
        supportedModels.add("SIYI");
    }

	public static boolean isModelNotListed() {
        String model = Build.MODEL;
        Logcat.d("Model", "model: " + model + ", list: " + supportedModels);
        return !containsModel(model);
    }

	public static boolean containsModel(String model) {
        // The match is exact and case-sensitive through List.contains; a null model is never
        // found.
        return supportedModels.contains(model);
    }
}
