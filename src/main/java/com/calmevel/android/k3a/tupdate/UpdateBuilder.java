package com.calmevel.android.k3a.tupdate;

import com.calmevel.android.k3a.tupdate.business.DefaultUpdateWorker;
import com.calmevel.android.k3a.tupdate.business.UpdateWorker;
import com.calmevel.android.k3a.tupdate.callback.DefaultCheckCB;
import com.calmevel.android.k3a.tupdate.callback.UpdateCheckCB;
import com.calmevel.android.k3a.tupdate.model.CheckEntity;
import com.calmevel.android.k3a.tupdate.model.UpdateChecker;
import com.calmevel.android.k3a.tupdate.model.UpdateParser;

/**
 * One update check, set up from UpdateConfig: create(), optionally checkCB(...), then check().
 */
public class UpdateBuilder {
    private final UpdateConfig config;
    private UpdateCheckCB checkCB;

    private UpdateBuilder(UpdateConfig config) {
        this.config = config;
    }

    public static UpdateBuilder create() {
        return new UpdateBuilder(UpdateConfig.getConfig());
    }

    public UpdateBuilder checkCB(UpdateCheckCB checkCB) {
        this.checkCB = checkCB;
        return this;
    }

    /**
     * Tells the callback that checking starts and runs the request on the executor's thread; the
     * result goes through the update stage (DefaultCheckCB) on to the callback.
     */
    public void check() {
        if (checkCB != null) {
            checkCB.onCheckStart();
        }
        UpdateWorker worker = new DefaultUpdateWorker();
        worker.setBuilder(this);
        worker.setCheckCB(new DefaultCheckCB(checkCB));
        config.getExecutor().check(worker);
    }

    public CheckEntity getCheckEntity() {
        return config.getCheckEntity();
    }

    public UpdateChecker getUpdateChecker() {
        return config.getUpdateChecker();
    }

    public UpdateParser getJsonParser() {
        return config.getJsonParser();
    }
}
