package com.calmevel.android.k3a.tupdate;

import android.content.Context;

import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.tupdate.business.DefaultExecutor;
import com.calmevel.android.k3a.tupdate.business.IUpdateExecutor;
import com.calmevel.android.k3a.tupdate.model.CheckEntity;
import com.calmevel.android.k3a.tupdate.model.DefaultChecker;
import com.calmevel.android.k3a.tupdate.model.UpdateChecker;
import com.calmevel.android.k3a.tupdate.model.UpdateParser;

/**
 * The app-wide update settings each UpdateBuilder starts from: the check url, the parser, the
 * checker and the executor.
 */
public class UpdateConfig {
    private static final UpdateConfig config = new UpdateConfig();

    private CheckEntity checkEntity;
    private UpdateParser jsonParser;
    private UpdateChecker updateChecker = new DefaultChecker();
    private IUpdateExecutor executor = new DefaultExecutor();

    public static UpdateConfig getConfig() {
        return config;
    }

    public UpdateConfig url(String url) {
        this.checkEntity = new CheckEntity().setUrl(url);
        return this;
    }

    public UpdateConfig jsonParser(UpdateParser parser) {
        this.jsonParser = parser;
        return this;
    }

    public Context getContext() {
        return BaseApp.context();
    }

    public CheckEntity getCheckEntity() {
        return checkEntity;
    }

    public UpdateParser getJsonParser() {
        return jsonParser;
    }

    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }

    public IUpdateExecutor getExecutor() {
        return executor;
    }
}
