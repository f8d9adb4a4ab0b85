/*
 * Shows the signed-in user's profile page inside the main activity. downloadIds requests the
 * current user's record by id, and showUserInfo turns the reply into the avatar and a menu list
 * whose row clicks open screens or run actions. initView and the pull gesture both call
 * refreshAll. The download callbacks close the pull-to-refresh state, and onFinish starts an app
 * upgrade check. Avatar state kept by showUserInfo is later handed to the header screen by
 * editHeader, and the version row sends its own version request.
 */
package com.teltatro.android.student.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableScrollView;
import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.MyInfoAdapter;
import com.teltatro.android.student.base.fragment.MainActivityFragment;
import com.teltatro.android.student.bll.UserBll;
import com.teltatro.android.student.common.AppUpgrade;
import com.teltatro.android.student.common.ContextUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OnSingleItemClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.Users;
import com.teltatro.android.student.model.entity.extend.MyInfoMenu;
import com.teltatro.android.student.model.receive.account.ReceiveUsersByIds;
import com.teltatro.android.student.model.receive.apiversion.ReceiveGetApiVersionByCPType;
import com.teltatro.android.student.model.send.account.SendUsersByIds;
import com.teltatro.android.student.model.send.apiversion.SendGetApiVersionByCPType;
import com.teltatro.android.student.widget.pcxpager.PcxPager;

import java.util.ArrayList;

public class MyIndex extends MainActivityFragment {
    private View linearEditHeader;
    private ImageView ivHeader;
    /**
     * showUserInfo clears and refills this list on each call, and the same list object is passed
     * to each new MyInfoAdapter.
     */
    private ArrayList<MyInfoMenu> mListItems = new ArrayList<MyInfoMenu>();
    private PcxPager<MyInfoAdapter, MyInfoMenu> mPcxPager = null;
    private UserBll userBll = new UserBll();
    /**
     * showUserInfo sets this and userFaceImg together; until it first sees a face image they stay
     * false and "", which is what editHeader passes on.
     */
    private boolean isFaceImgExist = false;
    private String userFaceImg = "";

    private PullToRefreshLayout pullToRefreshLayout;

    private PullableScrollView svMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is assigned before initContentView and initView run, because initView looks up
        // every child view through it.
        mView = inflater.inflate(R.layout.activity_my_index, container, false);
        initContentView();
        initView();
        return mView;
    }

    @Override
    protected void downloadIds() {
        // When goLogin(10000) returns true the method ends before super.downloadIds() and before
        // any request is sent, so none of the callbacks below run.
        if (goLogin(10000)) {
            return;
        }
        super.downloadIds();
        final ArrayList<String> userIds = new ArrayList<String>();
        userIds.add(currentUser.userId);
        SendUsersByIds sendUsersByIds = new SendUsersByIds(userIds);
        sendUsersByIds.send(new ApiReceiveHandler<ReceiveUsersByIds>(mFragment) {
            @Override
            public void onSuccess(ReceiveUsersByIds receive) {
                // An error reply still renders the page, from a placeholder Users with blank name,
                // email and face image; the false flag changes the personal-center rows that
                // showUserInfo builds.
                if (listReceiveNoError(receive)) {
                    Users temp = receive.result.get(0);
                    showUserInfo(temp, true);
                } else {
                    Users temp = new Users();
                    temp.fullName = "";
                    temp.email = "";
                    temp.faceImg = "";
                    showUserInfo(temp, false);
                }
                // Each of the two result callbacks ends the pull state, with SUCCEED here and FAIL
                // in onFailure.
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                // A failed request shows the empty view instead of the placeholder page used for
                // an error reply.
                mContentView.showEmptyView();
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The upgrade check runs in onFinish after super.onFinish(), so it is tied to each
                // user download and not to the version row.
                new AppUpgrade(mActivity).check();
            }
        });
    }

    /**
     * Rebuilds the page from one Users record: it hides the empty view, updates the avatar,
     * refills mListItems, builds a new PcxPager with its own click listener and scrolls back to
     * the top; isGoOtherLink only changes the third constructor argument of the five
     * personal-center rows.
     */
    private void showUserInfo(Users temp, boolean isGoOtherLink) {
        mContentView.hideEmptyView();
        svMain.setVisibility(View.VISIBLE);
        mListItems.clear();
        // Only a non-empty faceImg is loaded into ivHeader; otherwise the image view is left as it
        // was and only the two avatar fields are reset.
        if (!Util.stringIsEmpty(temp.faceImg)) {
            Util.netImageLoaderHeadPic(
                    mContext,
                    temp.faceImg,
                    ivHeader,
                    true
            );
            isFaceImgExist = true;
            userFaceImg = temp.faceImg;
        } else {
            isFaceImgExist = false;
            userFaceImg = "";
        }

        mListItems.add(new MyInfoMenu("基本信息", true, false, 0));
        // A null field shows as the label followed by nothing, e.g. a null number gives just the
        // ID label.
        mListItems.add(new MyInfoMenu("用户ID：" + (temp.number == null ? "" : temp.number), false, false, 0));
        mListItems.add(new MyInfoMenu("姓名：" + (temp.fullName == null ? "" : temp.fullName), false, false, 0));
        mListItems.add(new MyInfoMenu("手机号码：" + (temp.mPhone == null ? "" : temp.mPhone), false, false, 0));
        mListItems.add(new MyInfoMenu("邮箱地址：" + (temp.email == null ? "" : temp.email), false, false, 0, false, true));
        mListItems.add(new MyInfoMenu("个人中心", true, false, 0));
        // Both branches add the same five labels with the same codes, differing only in the third
        // argument (true here, false below).
        if (isGoOtherLink) {
            mListItems.add(new MyInfoMenu("我的信息", false, true, 1));
            mListItems.add(new MyInfoMenu("我的学院", false, true, 3));
            mListItems.add(new MyInfoMenu("修改手机号码", false, true, 8));
            mListItems.add(new MyInfoMenu("修改邮箱地址", false, true, 9));
            mListItems.add(new MyInfoMenu("修改密码", false, true, 2, false, true));
        } else {
            mListItems.add(new MyInfoMenu("我的信息", false, false, 1));
            mListItems.add(new MyInfoMenu("我的学院", false, false, 3));
            mListItems.add(new MyInfoMenu("修改手机号码", false, false, 8));
            mListItems.add(new MyInfoMenu("修改邮箱地址", false, false, 9));
            mListItems.add(new MyInfoMenu("修改密码", false, false, 2, false, true));
        }
        mListItems.add(new MyInfoMenu("关于我们", true, false, 0));
        mListItems.add(new MyInfoMenu("关于我们", false, true, 6));
        mListItems.add(new MyInfoMenu("检查新版本", false, true, 5, false, true));
        mListItems.add(new MyInfoMenu("账号", true, false, 0));
        mListItems.add(new MyInfoMenu("退出登录", false, true, 4, false, true));
        mListItems.add(new MyInfoMenu("", true, false, 0, true, false));
        // A new pager is created on every call, around a fresh MyInfoAdapter over the refilled
        // list, and autoHeight and the click listener are applied to that new pager.
        mPcxPager = new PcxPager<MyInfoAdapter, MyInfoMenu>(mFragment,
                new MyInfoAdapter(mContext, mListItems)
        );
        mPcxPager.autoHeight();
        mPcxPager.setOnItemClickListener(new OnSingleItemClickListener(0) {
            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
                final MyInfoMenu item = (MyInfoMenu) parent.getItemAtPosition(position);
                // A requestCode with no case here, such as 0, falls through and the click does
                // nothing.
                switch (item.requestCode) {
                    case 1:
                        myInfo();
                        break;
                    case 2:
                        editPassword();
                        break;
                    case 3:
                        myInstitute();
                        break;
                    case 4:
                        logout();
                        break;
                    case 5:
                        checkVersion();
                        break;
                    case 6:
                        about();
                        break;
                    case 7:
                        myFriendRequest();
                        break;
                    case 8:
                        editMobile();
                        break;
                    case 9:
                        editEmail();
                        break;
                }
            }
        });
        // After a rebuild the page is shown from its top.
        svMain.smoothScrollTo(0, 0);
    }

    @Override
    protected void initView() {
        // pullToRefreshLayout, svMain and ivHeader are all assigned here before the refreshAll
        // call at the end of this method, since showUserInfo and the download callbacks use them.
        pullToRefreshLayout = (PullToRefreshLayout) mView.findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshAll();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
        svMain = (PullableScrollView) mView.findViewById(R.id.svMain);

        linearEditHeader = mView.findViewById(R.id.linearEditHeader);
        linearEditHeader.setOnClickListener(new OnSingleClickListener(500) {
            @Override
            public void onSingleClick(View v) {
                editHeader();
            }
        });

        ivHeader = (ImageView) mView.findViewById(R.id.ivHeader);

        // The host's add and search buttons are hidden on this page; onHiddenChanged hides them
        // again each time the fragment is shown.
        mActivity.setBtnAddVisibility(View.GONE);
        mActivity.setBtnSearchVisibility(View.GONE);

        refreshAll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment changes nothing; only becoming visible re-hides the two buttons.
        if (hidden) {
            return;
        }
        mActivity.setBtnAddVisibility(View.GONE);
        mActivity.setBtnSearchVisibility(View.GONE);
    }

    @Override
    protected void refreshJoinSection() {

    }

    private void myInfo() {
        // Each of these navigation methods opens its screen only when goLogin() returns false;
        // about() opens its screen without that check.
        if (!goLogin()) {
            Intent intent = new Intent(mContext, MyInfo.class);
            this.startActivity(intent);
        }
    }

    private void myInstitute() {
        if (!goLogin()) {
            Intent intent = new Intent(mContext, MyInstitute.class);
            this.startActivity(intent);
        }
    }

    private void editPassword() {
        if (!goLogin()) {
            Intent intent = new Intent(mContext, EditPassword.class);
            this.startActivity(intent);
        }
    }

    private void editHeader() {
        if (!goLogin()) {
            Intent intent = new Intent(mContext, HeaderDetail.class);

            // The flag is always sent, but the image extra only when the flag is true, so with no
            // face image the receiver gets no image value.
            intent.putExtra("intentPutExtraNameIsUserFaceImgExist", isFaceImgExist);
            if (isFaceImgExist) {
                intent.putExtra("intentPutExtraNameUserFaceImg", userFaceImg);
            }
            this.startActivity(intent);
        }
    }

    private void myFriendRequest() {

    }

    private void editEmail() {
        if (!goLogin()) {
            Intent intent = new Intent(mContext, EditEMail.class);
            this.startActivity(intent);
        }
    }

    private void editMobile() {
        if (!goLogin()) {
            Intent intent = new Intent(mContext, EditMobilePhone.class);
            this.startActivity(intent);
        }
    }

    private void logout() {
        // Logging out happens only after the user confirms this dialog.
        Util.showConfirm(
                mContext,
                "退出登录",
                "确定要退出登录？",
                true,
                new OpAfterHandler() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);
                        // super.onOk runs first, then the logout is done through userBll with this
                        // fragment passed in.
                        userBll.logout(MyIndex.this);
                    }
                }
        );
    }

    private void checkVersion() {
        // Fetches the version record on demand, separately from the upgrade check run after each
        // user download.
        SendGetApiVersionByCPType sendGetApiVersionByCPType = new SendGetApiVersionByCPType();
        sendGetApiVersionByCPType.send(new ApiReceiveHandler<ReceiveGetApiVersionByCPType>(mFragment) {
            @Override
            public void onSuccess(ReceiveGetApiVersionByCPType receive) {
                // A reply with an error or a null result shows one fixed message and leaves the
                // stored version untouched.
                if (receiveNoError(receive) && receive.result != null) {
                    // The fetched version is stored before the AppUpgrade below is constructed and
                    // queried.
                    ContextUtil.getInstance().setApiVersion(receive.result);
                    AppUpgrade appUpgrade = new AppUpgrade(mActivity);
                    // clearCurrentVersionCancel is called before isCheck, so isCheck is evaluated
                    // after that reset; setOld runs after either branch.
                    appUpgrade.clearCurrentVersionCancel();
                    if (appUpgrade.isCheck()) {
                        appUpgrade.check();
                    } else {
                        myShowMessage("当前已是最新版本");
                    }
                    appUpgrade.setOld();
                } else {
                    myShowMessage("暂无新版本");
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                // super.onFailure runs first, then the failure message is shown.
                super.onFailure(s, throwable);
                myShowMessage("检查新版本失败");
            }
        });
    }

    private void about() {
        Intent intent = new Intent(mContext, AboutUs.class);
        this.startActivity(intent);
    }

    private void myShowMessage(String t) {
        // Shows t in a dialog with a fixed title and an OK button whose text comes from a string
        // resource.
        Util.showMessage(mContext, "提示", t, true, null, pcxGetString(R.string.field_ok_title), null);
    }
}
