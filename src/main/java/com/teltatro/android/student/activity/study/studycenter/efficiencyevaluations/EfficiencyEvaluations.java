/*
 * Shows the user's study-efficiency figures and a paged list of everyone's efficiency entries. The
 * user's own entry comes from an Intent extra. The full list comes from the shared data held by
 * ContextUtil, which refreshAll reads on a new thread before handing off to bindData through
 * handlerEvaluations. finish clears that shared data. A login result with code 10004 runs the load
 * again.
 */
package com.teltatro.android.student.activity.study.studycenter.efficiencyevaluations;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.EfficiencyEvaluationsAdapter;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.model.entity.EfficiencyEvaluationWrapper;
import com.teltatro.android.student.widget.circleimage.CircleImageView;
import com.teltatro.android.student.widget.pcxpager.PcxPager;
import com.teltatro.android.student.widget.pulltorefreshscrollview.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * 效率评测
 */
public class EfficiencyEvaluations extends BaseActivity {
    private PullToRefreshScrollView svMain;
    private TextView tvStudyEffice, tvStudyEfficeNum;
    private CircleImageView ivEfficiencyHeader;
    private TextView tvUserName;
    private TextView tvRole;
    private View linearRole;
    private ArrayList<EfficiencyEvaluationWrapper> allEfficiency = null;
    private EfficiencyEvaluationWrapper myEfficiency = null;
    private PcxPager pcxPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_efficiency_evaluations, R.string.title_activity_efficiency_evaluations);
    }

    @Override
    protected void initView() {
        svMain = (PullToRefreshScrollView) findViewById(R.id.svMain);
        tvStudyEfficeNum = (TextView) findViewById(R.id.tvStudyEfficeNum);
        tvStudyEffice = (TextView) findViewById(R.id.tvStudyEffice);
        tvUserName = (TextView) findViewById(R.id.tvUserName);

        linearRole = findViewById(R.id.linearRole);
        linearRole.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the ranking-rules page.
                Intent intent = new Intent(mContext, RankRole.class);
                startActivity(intent);
            }
        });

        ivEfficiencyHeader = (CircleImageView) findViewById(R.id.ivEfficiencyHeader);

        refreshAll();
    }

    /**
     * Must run on the Handler's thread because it touches views; a missing Intent extra or null
     * list skips only its part, but the user name is always set.
     */
    private void bindData() {
        myEfficiency = (EfficiencyEvaluationWrapper) getIntent().getSerializableExtra("intentPutExtraNameMyEfficiency");
        if (myEfficiency != null) {
            tvStudyEffice.setText(NumberUtil.roundToZeroScale(myEfficiency.studyEffice));
            tvStudyEfficeNum.setText(NumberUtil.intToString(myEfficiency.studyEfficeNum));
            Util.netImageLoaderHeadPic(mContext, myEfficiency.faceImg, ivEfficiencyHeader, R.drawable.icon_efficiency_header, R.drawable.icon_efficiency_header, true);
        }
        tvUserName.setText(currentUser.fullName);
        if (allEfficiency != null) {
            EfficiencyEvaluationsAdapter a = new EfficiencyEvaluationsAdapter(mContext, allEfficiency);
            // The pager is built from the adapter each time data is bound.
            pcxPager = new PcxPager(mActivity, a);
            pcxPager.autoHeightSameRow();
            svMain.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void refreshAll() {
        // Loads only when goLogin(10004) returns false; the same code comes back through
        // onActivityResult to retry.
        if (!goLogin(10004)) {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    new Thread(runnableEvaluations).start();
                }
            };
            // The post is delayed by 1 ms, so the thread starts only after the current message
            // finishes, not inside initView.
            handler.postDelayed(runnable, 1);
        }
    }

    Handler handlerEvaluations = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bindData();
        }
    };

    Runnable runnableEvaluations = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            // Read off the main thread; the unchecked cast assumes the shared data is a list of
            // EfficiencyEvaluationWrapper or null.
            allEfficiency = (ArrayList<EfficiencyEvaluationWrapper>) ContextUtil.getInstance().getShareData();
            handlerEvaluations.sendMessage(message);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Matches the request code passed to goLogin in refreshAll.
            case 10004://登录返回
                refreshAll();
                break;
        }
    }

    @Override
    public void finish() {
        // Clears the shared list before leaving, so a later screen does not pick up this list by
        // mistake.
        Util.clearContextShareData();
        super.finish();
    }
}
