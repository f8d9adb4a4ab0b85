/*
 * Loads the current user's institutes in two chained requests and shows them in one page that
 * cannot be refreshed. downloadIds queues an ids request. The ids request's SerialHandler turns
 * the returned ids into a follow-up request for the full institute records. ParallelApi then sends
 * the set and hands all results to one finish handler, which finds each result by keyIds or
 * keyList. The pager built in initView owns the adapter and the empty message, and
 * onActivityResult reloads when result code 10004 comes back, the same code passed to goLogin.
 */
package com.teltatro.android.student.activity.my;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.MyInstituteAdapter;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.handler.parallelapi.ParallelApi;
import com.teltatro.android.student.handler.parallelapi.SerialHandler;
import com.teltatro.android.student.model.entity.Institute;
import com.teltatro.android.student.model.receive.account.ReceiveInstituteIdsMyList;
import com.teltatro.android.student.model.receive.course.ReceiveInstituteByIds;
import com.teltatro.android.student.model.send.account.SendInstituteIdsMyList;
import com.teltatro.android.student.model.send.course.SendInstituteByIds;
import com.teltatro.android.student.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.List;

public class MyInstitute extends BaseActivity {
    private PcxPager pcxPager;
    /**
     * Keys that tag each Parallel so its receive can be looked up from the result list with
     * getReceive.
     */
    String keyIds = "keyIds", keyList = "keyList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_institute,
                R.string.title_activity_my_institute);
    }

    @Override
    protected void initView() {
        MyInstituteAdapter adapter = new MyInstituteAdapter(mContext, null);
        pcxPager = new PcxPager(mActivity, adapter);
        pcxPager.setEmptyMessage("\u60a8\u8fd8\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u5b66\u9662");
        refreshAll();
    }

    /**
     * Requests for one load; cleared at the start of each downloadIds so a reload does not resend
     * the previous round's requests.
     */
    private ArrayList<Parallel> fParallels = new ArrayList<>();

    @Override
    public void downloadIds() {
        // Nothing is loaded while goLogin(10004) returns true.
        if (!goLogin(10004)) {
            super.downloadIds();
            fParallels.clear();
            Parallel pIds = addIdsParllel();
            addListParallel(pIds);
            new ParallelApi(mActivity, fParallels, new ParallelAllFinishHandler() {
                @Override
                public boolean onSuccess(List<Parallel> pResults) {
                    mContentView.hideEmptyView();
                    ReceiveInstituteByIds receiveInstituteByIds = getReceive(pResults, keyList);
                    // A missing list receive is passed to append as null instead of being
                    // dereferenced; pull type 1 is used on every load, and refresh is switched off
                    // afterwards.
                    ArrayList<Institute> temps = receiveInstituteByIds == null ? null : receiveInstituteByIds.result;
                    pcxPager.append(temps, 1);
                    pcxPager.setRefreshEnabled(false);
                    return false;
                }

                @Override
                public boolean onFailure(List<Parallel> pResults) {
                    // On failure only the empty view is shown; the pager contents are left as they
                    // were.
                    mContentView.showEmptyView();
                    return false;
                }
            }).send();
        }
    }

    private Parallel addIdsParllel() {
        SendInstituteIdsMyList send = new SendInstituteIdsMyList(currentUser.userId);
        Parallel result = new Parallel(send,
                ReceiveInstituteIdsMyList.class, keyIds);
        fParallels.add(result);
        return result;
    }

    private void addListParallel(Parallel pIds) {
        SerialHandler<SendInstituteByIds, ReceiveInstituteByIds, ReceiveInstituteIdsMyList>
                sh = new SerialHandler<SendInstituteByIds, ReceiveInstituteByIds, ReceiveInstituteIdsMyList>() {
            @Override
            public Parallel createParallel(ReceiveInstituteIdsMyList receiveIds) {
                Parallel pList = null;
                if (listReceiveNoError(receiveIds)) {
                    SendInstituteByIds sendInstituteByIds = new SendInstituteByIds(receiveIds.result);
                    pList = new Parallel(pcxPager, sendInstituteByIds,
                            ReceiveInstituteByIds.class, keyList);
                }
                return pList;
            }
        };
        pIds.addSerial(sh);
    }

    @Override
    public void refreshAll() {
        downloadIds();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 10004:
                refreshAll();
                break;
        }
    }
}
