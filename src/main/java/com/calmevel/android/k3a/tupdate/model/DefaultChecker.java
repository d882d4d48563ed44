package com.calmevel.android.k3a.tupdate.model;

import com.calmevel.android.k3a.tupdate.UpdateConfig;
import com.calmevel.android.k3a.tupdate.util.UpdatePreference;
import com.calmevel.android.k3a.tupdate.util.Utils;

/**
 * Offers an update whose version code is above the installed one, unless the user chose to skip
 * that version and the update is not forced.
 */
public class DefaultChecker implements UpdateChecker {
    @Override
    public boolean check(Update update) throws Exception {
        if (update == null) {
            return false;
        }
        int installed = Utils.getApkVersion(UpdateConfig.getConfig().getContext());
        if (update.getVersionCode() <= installed) {
            return false;
        }
        return update.isForced() || !UpdatePreference.isIgnoreVersion(update.getVersionCode());
    }
}
