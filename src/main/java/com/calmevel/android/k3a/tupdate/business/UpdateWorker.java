/*
 * Runs one update check on a worker thread and reports the outcome on the main thread. setBuilder
 * must supply the entity, checker and parser before run. run fetches the raw response through the
 * subclass's check, parses it, and asks the checker whether it is an update. Each delivered
 * callback then calls release, which drops all four references.
 */
package com.calmevel.android.k3a.tupdate.business;

import com.calmevel.android.k3a.tupdate.UpdateBuilder;
import com.calmevel.android.k3a.tupdate.callback.UpdateCheckCB;
import com.calmevel.android.k3a.tupdate.model.CheckEntity;
import com.calmevel.android.k3a.tupdate.model.Update;
import com.calmevel.android.k3a.tupdate.model.UpdateChecker;
import com.calmevel.android.k3a.tupdate.model.UpdateParser;
import com.calmevel.android.k3a.tupdate.util.Recyclable;
import com.calmevel.android.k3a.tupdate.util.Utils;

/**
 * 检查任务
 */
public abstract class UpdateWorker extends UnifiedWorker implements Runnable,Recyclable {
    protected UpdateCheckCB checkCB;
    protected UpdateChecker checker;
    protected UpdateParser parser;
    protected CheckEntity entity;

    public UpdateWorker() { }

    /**
     * Must be called before run. After release the parser is null, so run would end in onError
     * until this is called again.
     */
    public void setBuilder(UpdateBuilder builder) {
        entity = builder.getCheckEntity();
        checker = builder.getUpdateChecker();
        parser = builder.getJsonParser();
    }



    public void setCheckCB(UpdateCheckCB callback) {
        checkCB = callback;
    }

    protected abstract String check(CheckEntity entity) throws Exception;

    private void postError(final Throwable t) {
        if (checkCB != null) {
            Utils.getMainHandler().post(()-> notifyError(t));
        }
    }

    /**
     * Checks checkCB again on the main thread because release may have cleared it after the post.
     */
    private void notifyError(Throwable t){
        if(null != checkCB){
            checkCB.onCheckError(t);
            release();
        }
    }

    private void postUpdate(final Update u) {
        if (checkCB != null) {
            Utils.getMainHandler().post(() -> notifyUpdate(u));
        }
    }

    private void notifyUpdate(Update u){
        if(null != checkCB){
            checkCB.hasUpdate(u);
            release();
        }
    }

    private void notifyNoUpdate(){
        if (null != checkCB){
            checkCB.noUpdate();
            release();
        }
    }

    private void postNoUpdate(){
        if (checkCB != null){
            Utils.getMainHandler().post(this::notifyNoUpdate);
        }
    }

    /**
     * Can also be called from outside run, so it clears the running flag itself, since no finally
     * block covers such callers.
     */
    final public void onError(Throwable t) {
        postError(t);
        setRunning(false);
    }

    @Override
    public void release(){
        this.checkCB = null;
        this.checker = null;
        this.parser  = null;
        this.entity  = null;
    }

    @Override
    public void run() {
        try {
            String result = check(entity);
            Update update = parser.parse(result);

            if(checker.check(update)){
                postUpdate(update);
            } else {
                postNoUpdate();
            }
        } catch (Throwable t) {
            onError(t);
        }finally {
            // Clears the flag on every exit path, even after onError has already done so.
            setRunning(false);
        }
    }
}
