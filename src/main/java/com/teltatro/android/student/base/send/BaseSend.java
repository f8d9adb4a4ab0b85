/*
 * Base for API requests. A subclass names its endpoint as an "action.method" string in apiMethod.
 * The constructor splits that string and copies the method into the SendDataContainer. apiRoot
 * fills the action into the configured URL template. Subclasses add parameters in createContainer,
 * createContainerEnd finishes the container, and doApiPost passes the whole request to
 * Api.doApiPost with a reply handler.
 */
package com.teltatro.android.student.base.send;

import com.teltatro.android.student.base.receive.BaseReceive;
import com.teltatro.android.student.common.Api;
import com.teltatro.android.student.common.Config;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.model.entity.extend.ActionAndMethod;
import com.teltatro.android.student.model.send.SendDataContainer;

public abstract class BaseSend implements IBaseSend {

    /**
     * Starts true; only setIsAsync changes it.
     */
    private boolean isAsync = true;

    public boolean isAsync() {
        return isAsync;
    }

    public void setIsAsync(boolean isAsync) {
        this.isAsync = isAsync;
    }

    protected SendDataContainer sendData = new SendDataContainer();
    protected String method;
    private ActionAndMethod actionAndMethod;

    /**
     * apiMethod is called here during construction, before subclass field initializers run, so its
     * result must not depend on subclass instance fields.
     */
    public BaseSend() {
        this.method = this.getActionAndMethod().method;
        this.sendData.method = this.method;
    }

    public abstract String apiMethod();

    public String apiRoot() {
        // Each occurrence of the @actionName@ placeholder in the configured root becomes the
        // action; for action "course" every placeholder reads "course".
        String result = Config.apiRoot.replaceAll("@actionName@", this.getActionAndMethod().action);
        return result;
    }

    /**
     * Parsed once and cached. For "course.list" the action is "course" and the method is "list". A
     * single segment sets only the action, and any segment past the second is ignored.
     */
    private ActionAndMethod getActionAndMethod() {
        if (this.actionAndMethod == null) {
            this.actionAndMethod = new ActionAndMethod();
            String apiMethod = this.apiMethod();
            String[] temp = apiMethod.split("\\.");
            if (temp != null) {
                int lenght = temp.length;
                if (lenght == 1) {
                    this.actionAndMethod.action = temp[0];
                } else if (lenght > 1) {
                    this.actionAndMethod.action = temp[0];
                    this.actionAndMethod.method = temp[1];
                }
            }
        }
        return this.actionAndMethod;
    }

    protected abstract void createContainer();

    /**
     * 做完成createContainer调用，再做其他处理
     */
    public abstract SendDataContainer createContainerEnd();

    @Override
    public <T extends BaseReceive> void doApiPost(ApiReceiveHandler<T> mHandler) {
        Api.doApiPost(this, mHandler);
    }

    public <T extends BaseReceive> void doApiPost(Parallel mParallel) {
        // Posts with the reply handler held by the given Parallel.
        Api.doApiPost(this, mParallel.mParallelApiReceiveHandler);
    }

    /**
     * 增加一个参数
     * 
     * @param e
     */
    public void addParam(Object e) {
        // Entries stay in the order they are added, so a user entry appended later in
        // createContainerEnd follows these.
        this.sendData.params.add(e);
    }

}
