/*
 * Lists requests from parents to link with the current student and lets the student approve or
 * reject each one. initView builds two click handlers, passes them to the adapter, wraps the
 * adapter in a PcxPager with refresh disabled, and loads the list through refreshAll and
 * downloadIds. An approve or reject reply updates the loaded items in place and redraws the pager
 * instead of reloading from the server. A returned result code of 10004, the value downloadIds
 * passes to goLogin, triggers the load again.
 */
package com.teltatro.android.student.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.MyFriendRequestAdapter;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.CommonClickHandler;
import com.teltatro.android.student.handler.OnSingleItemClickListener;
import com.teltatro.android.student.model.entity.ParentAddStudentHistory;
import com.teltatro.android.student.model.entity.ParentStudent;
import com.teltatro.android.student.model.receive.account.ReceiveLinkRelationApprove;
import com.teltatro.android.student.model.receive.account.ReceiveQueryParentAddStudentHistory;
import com.teltatro.android.student.model.send.account.SendLinkRelationApprove;
import com.teltatro.android.student.model.send.account.SendLinkRelationReject;
import com.teltatro.android.student.model.send.account.SendQueryParentAddStudentHistory;
import com.teltatro.android.student.widget.pcxpager.PcxPager;

import java.util.ArrayList;

public class MyFriendRequest extends BaseActivity {
    private PcxPager<MyFriendRequestAdapter, ParentAddStudentHistory> pcxPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friend_request, R.string.title_activity_my_friend_request);
    }

    @Override
    protected void initView() {
        // The approve handler reads the row position from the clicked view's tag. A missing or
        // non-Integer tag throws, which is caught and passed to Util.doException; item then stays
        // null and the generic error is shown instead of a request.
        CommonClickHandler agreeHandler = new CommonClickHandler() {
            @Override
            public void onClick(View v) {
                if (!goLogin()) {
                    ParentAddStudentHistory item = null;
                    try {
                        final int position = (Integer) v.getTag();
                        item = (ParentAddStudentHistory) pcxPager.getDataItem(position);
                    } catch (Exception ex) {
                        Util.doException(ex);
                    }
                    if (item != null) {
                        // POST绑定对方为父亲or母亲
                        SendLinkRelationApprove sender = new SendLinkRelationApprove(currentUser, item.iD);
                        // Copied into a final local because item is reassigned above and the
                        // anonymous handler below can only capture effectively final variables.
                        final ParentAddStudentHistory finalItem = item;
                        sender.send(new ApiReceiveHandler<ReceiveLinkRelationApprove>(mActivity, true) {
                            @Override
                            public void onSuccess(ReceiveLinkRelationApprove receive) {
                                // Only an explicit true result counts; null or false shows the
                                // bind failure message.
                                if (receiveNoError(receive) && receive.result != null && receive.result) {
                                    showSuccess("绑定成功");
                                    // 更新UI
                                    ArrayList<ParentAddStudentHistory> temps = pcxPager.getDataList();
                                    if (Util.listNoEmpty(temps)) {
                                        // One shared ParentStudent with state 1 is given to every
                                        // item from the same parent, while only the item with the
                                        // matching iD moves to state 2. For example, with requests
                                        // A and B from one parent, approving A sets A.state to 2,
                                        // and both A and B get the new ParentStudent.
                                        ParentStudent ps = new ParentStudent();
                                        ps.state = 1;
                                        for (ParentAddStudentHistory temp : temps) {
                                            // 1.对当前的 state更新
                                            if (temp.iD.equals(finalItem.iD))
                                                // 已绑定
                                                temp.state = 2;
                                            // 2.对所有父母的状态更新
                                            if (temp.parentUserID.equals(finalItem.parentUserID))
                                                temp.parentStudent = ps;
                                        }
                                    }
                                    // Runs even when the list was empty, so the view redraws after
                                    // every success.
                                    pcxPager.notifyDataSetChanged();
                                } else {
                                    showError("绑定失败");
                                }
                            }

                            @Override
                            public void onFailure(String message, Throwable throwable) {
                                // Shows only the network message and does not call super, unlike
                                // the failure handler in downloadIds.
                                showError("网络出问题啦");
                            }
                        });
                    } else {
                        showError("发生错误");
                    }
                }
            }
        };
        // The reject handler mirrors the approve handler step for step; it differs only in the
        // request sent, the messages and the states written.
        CommonClickHandler refuseHandler = new CommonClickHandler() {
            @Override
            public void onClick(View v) {
                if (!goLogin()) {
                    ParentAddStudentHistory item = null;
                    try {
                        final int position = (Integer) v.getTag();
                        item = (ParentAddStudentHistory) pcxPager.getDataItem(position);
                    } catch (Exception ex) {
                        Util.doException(ex);
                    }
                    if (item != null) {
                        // POST拒绝对方为父亲or母亲
                        SendLinkRelationReject sender = new SendLinkRelationReject(currentUser, item.iD);
                        final ParentAddStudentHistory finalItem = item;
                        sender.send(new ApiReceiveHandler<ReceiveLinkRelationApprove>(mActivity, true) {
                            @Override
                            public void onSuccess(ReceiveLinkRelationApprove receive) {
                                if (receiveNoError(receive) && receive.result != null && receive.result) {
                                    showSuccess("操作成功");
                                    // 更新UI
                                    ArrayList<ParentAddStudentHistory> temps = pcxPager.getDataList();
                                    if (Util.listNoEmpty(temps)) {
                                        // Rejecting writes state 3 on the matching item and gives
                                        // a shared ParentStudent with state 0 to every item from
                                        // that parent. For example, rejecting A from a parent who
                                        // also sent B leaves B.state unchanged but replaces B's
                                        // parentStudent.
                                        ParentStudent ps = new ParentStudent();
                                        ps.state = 0;
                                        for (ParentAddStudentHistory temp : temps) {
                                            // 1.对当前的 state更新
                                            if (temp.iD.equals(finalItem.iD))
                                                // 已拒绝
                                                temp.state = 3;
                                            // 2.对所有父母的状态更新
                                            if (temp.parentUserID.equals(finalItem.parentUserID))
                                                temp.parentStudent = ps;
                                        }
                                    }
                                    pcxPager.notifyDataSetChanged();
                                } else {
                                    showError("操作失败");
                                }
                            }

                            @Override
                            public void onFailure(String message, Throwable throwable) {
                                showError("网络出问题啦");
                            }
                        });
                    } else {
                        showError("发生错误");
                    }
                }
            }
        };
        // pager
        pcxPager = new PcxPager<>(mActivity, new MyFriendRequestAdapter(mContext, null, agreeHandler, refuseHandler));
        // Pull-to-refresh is off here and is turned off again after each successful load. The item
        // click listener does nothing, so rows react only through the two handlers.
        pcxPager.setRefreshEnabled(false);
        pcxPager.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        refreshAll();
    }

    @Override
    public void refreshAll() {
        downloadIds();
    }

    /**
     * 下载信息
     */
    @Override
    public void downloadIds() {
        // When goLogin(10004) returns true the query is skipped. Otherwise the base downloadIds
        // runs first, then the query is sent with every filter except the user id set to null.
        if (!goLogin(10004)) {
            super.downloadIds();
            SendQueryParentAddStudentHistory sender = new SendQueryParentAddStudentHistory(currentUser, null, null,
                    currentUser.userId, null, null);
            sender.send(new ApiReceiveHandler<ReceiveQueryParentAddStudentHistory>(mActivity) {
                @Override
                public void onSuccess(ReceiveQueryParentAddStudentHistory receive) {
                    // pager
                    pcxPager.setEmptyMessage("没有消息");
                    // The empty message is set before the reply is appended as page 1, so an empty
                    // reply shows "no messages"; the content view's empty view is then hidden.
                    pcxPager.append(receive, 1);
                    pcxPager.setRefreshEnabled(false);
                    mContentView.hideEmptyView();
                }

                @Override
                public void onFailure(String message, Throwable throwable) {
                    pcxPager.setEmptyMessage("网络出问题啦");
                    // On failure an empty list is appended as page 1, so the pager shows the
                    // network error as its empty text, and then the base failure handling runs.
                    pcxPager.append(new ArrayList<ParentAddStudentHistory>(), 1);
                    super.onFailure(message, throwable);
                }
            });
        }
    }

    /**
     * 结果返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode, not requestCode, so any activity returning 10004 reloads
        // the list; super is still called for every result.
        switch (resultCode) {
            case 10004:
                downloadIds();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Unless Util.isNoNeedOpenApp returns true, the app is launched by its own package name
        // before this screen finishes.
        if (!Util.isNoNeedOpenApp(mContext)) {
            Util.startAPP(mContext, mContext.getPackageName());
        }
        super.finish();
    }
}
