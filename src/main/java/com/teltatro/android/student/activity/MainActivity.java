/*
 * Hosts the app's main screen: a bottom bar of three tabs, each backed by a cached fragment, plus
 * a locked right-side drawer that filters courses by subject and book edition or by keyword. Tab
 * clicks go through addFragment, which hides every managed fragment and then shows the cached one
 * or adds a new one; the study and personal tabs first send users who are not logged in to Login.
 * The drawer's subject list lives in a PcxPager whose selection flags are changed by three click
 * handlers and then read back when the query button is pressed. A Timer, two broadcast receivers
 * and the drawer's search actions all reach the course fragment through the same bfgCourseIndex
 * cache.
 */
package com.teltatro.android.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.account.Login;
import com.teltatro.android.student.activity.course.CourseIndex;
import com.teltatro.android.student.activity.course.FromSectionNumberJoin;
import com.teltatro.android.student.activity.my.MyIndex;
import com.teltatro.android.student.activity.study.StudyIndex;
import com.teltatro.android.student.adapter.SubjectAdapter;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.common.AppUpgrade;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.CommonClickHandler;
import com.teltatro.android.student.handler.ContentViewEmptyHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.model.entity.BookEdition;
import com.teltatro.android.student.model.entity.Subject;
import com.teltatro.android.student.model.receive.course.ReceiveGetAllPublishSubject;
import com.teltatro.android.student.model.receive.course.ReceiveQueryBookEdition;
import com.teltatro.android.student.model.send.course.SendGetAllPublishSubject;
import com.teltatro.android.student.model.send.course.SendQueryBookEdition;
import com.teltatro.android.student.widget.clearedittext.ClearEditText;
import com.teltatro.android.student.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    /**
     * Public because the activity itself triggers these tabs with performClick, both after login
     * results and at the end of initView.
     */
    public ImageButton btnCourseIndex, btnStudyIndex, btnMyIndex;
    private ImageView btnAddItemDetails, btnTitleSearch;
    // 多线程添加删除fragment同步锁
    private static Object fragmentChangeSync = new Object();
    // fragment缓存
    private Fragment bfgCourseIndex, bfgStudyIndex, bfgMyIndex;
    // 搜索
    private DrawerLayout mDrawerLayout;
    private ClearEditText etSearchKey;
    private TextView btnKeySearch;
    // 课程查询
    private View linearRight;
    private PcxPager<SubjectAdapter, Subject> mPcxPager;
    private Button btnSubjectClear, btnSubjectSearch;
    // 科目和版本本地缓存
    private Timer timer = new Timer();
    private ArrayList<Subject> mSubjects = new ArrayList<Subject>();
    /**
     * Keeps only subjects whose publishState passes BaseBll.checkFlagIsTrue, and a null input
     * gives an empty list, so the pager is emptied rather than left unchanged.
     */
    public void setSubjects(ArrayList<Subject> subjects){
        ArrayList<Subject> temps = new ArrayList<>();
        if(subjects !=null){
            for(Subject subject: subjects){
                if(BaseBll.checkFlagIsTrue(subject.publishState)){
                    temps.add(subject);
                }
            }
        }
        // The field is replaced, not cleared, so the list handed to the adapter in initView is no
        // longer the one this field points to.
        mSubjects =temps;
        // The adapter's remembered subject and edition ids are dropped, because the rows they came
        // from are being replaced.
        subjectSubjectAdapter.clearCurrentIds();
        // The filtered list is loaded as page 1, and refresh is turned off again because the
        // subject list has no paging or pull-to-refresh source.
        mPcxPager.append(mSubjects, 1);
        mPcxPager.setRefreshEnabled(false);
    }
    private SubjectAdapter<Subject> subjectSubjectAdapter;
    // 静默检测更新下载完成的时间（毫秒）
    private long silenceCheckApiVersionDownloadOkMilliSeconds = 0;
    // / <summary>
    // / 定时器（90分钟）检查有无更新
    // / </summary>
    private TimerTask checkAppUpgradeTimeTask = new TimerTask() {
        public void run() {
            Message msg = new Message();
            checkAppUpgradeTimeHandler.sendMessage(msg);
        }
    };
    /**
     * Created while the activity is being built on the main thread, so the no-argument Handler
     * binds to the main Looper and handleMessage runs there.
     */
    private Handler checkAppUpgradeTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppUpgrade.silenceDownloadVersionInfo(mActivity, new CommonClickHandler() {
                @Override
                public void onClick(View v) {
                    // Records when the silent version download reported completion; other code
                    // reads it through getSilenceCheckApiVersionDownloadOkMilliSeconds.
                    silenceCheckApiVersionDownloadOkMilliSeconds = new java.util.Date().getTime();
                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        // Marks the course tab at once, before any fragment is loaded, so the bar never shows
        // without a selected tab.
        setActivityTabButtonCurrent(R.id.btnCourseIndex,
                R.drawable.icon_courseindex_current);
        btnAddItemDetails = (ImageView) findViewById(R.id.btnAddItemDetails);
        btnAddItemDetails.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(mActivity,
                        FromSectionNumberJoin.class);
                startActivity(intent);
            }
        });
		/* 课程查询 */
        linearRight = findViewById(R.id.linearRight);
        // 右侧点击空白区域，隐藏键盘
        linearRight.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Util.hideSoftInput(mActivity);
            }
        });
        // The three handlers below change the selection flags on the Subject and BookEdition
        // objects the pager holds, and the adapter reports the resulting ids to the query button.
        subjectSubjectAdapter = new SubjectAdapter<Subject>(mContext, mSubjects,
                firstNameClickHandler, firstDetailsClickHandler,
                secondNameClickHandler);
        mPcxPager = new PcxPager<SubjectAdapter, Subject>(
                mActivity, subjectSubjectAdapter);
        // Clicking the pager's empty view loads every published subject; an error reply becomes an
        // empty list, which setSubjects then filters and shows.
        mPcxPager.setContentViewEmptyHandler(new ContentViewEmptyHandler() {
            @Override
            public void onClick() {
                final SendGetAllPublishSubject sender =  new SendGetAllPublishSubject();
                sender.send(new ApiReceiveHandler<ReceiveGetAllPublishSubject>(mActivity,
                        mPcxPager) {
                    @Override
                    public void onSuccess(ReceiveGetAllPublishSubject receive) {
                        ArrayList<Subject> temps = new ArrayList<>();
                        if (listReceiveNoError(receive)){
                                temps = receive.result;
                        }
                        setSubjects(temps);
                    }
                });
            }
        });
        // Returning false hides the keyboard without consuming the touch, so the pager still
        // scrolls and receives clicks.
        mPcxPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Util.hideSoftInput(mActivity, etSearchKey);
                return false;
            }
        });
        // The subject pager never pulls to refresh; its data comes only from the empty-view click
        // or from setSubjects.
        mPcxPager.setRefreshEnabled(false);
        btnSubjectClear = (Button) findViewById(R.id.linearBtnSubjectClear)
                .findViewById(R.id.btnGrayBottom);
        btnSubjectClear.setText("重置");
        btnSubjectClear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The reset button clears the keyword and asks the course fragment to reload its
                // subjects; it does not touch the flags in this drawer's list.
                reReadSubjects();
            }
        });
        btnSubjectSearch = (Button) findViewById(R.id.linearBtnSubjectSearch)
                .findViewById(R.id.btnGreenBottom);
        btnSubjectSearch.setText("查询");
        btnSubjectSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reads whichever subject and edition ids the adapter currently holds; every click
                // handler clears them first, so they reflect the latest tap.
                refreshCourseIndexByIds(subjectSubjectAdapter
                                .getCurrentSubjectId(),
                        subjectSubjectAdapter.getCurrentBookEditionId());
            }
        });
		/* 搜索 */
        mDrawerLayout = (DrawerLayout) findViewById(R.id.dlRight);
        // 锁定侧拉栏，禁止滑动打开
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        btnKeySearch = (TextView) findViewById(R.id.tvKeySearch);
        etSearchKey = (ClearEditText) findViewById(R.id.etSearchKey);
        btnTitleSearch = (ImageView) findViewById(R.id.btnTitleSearch);
        // 右侧搜索按钮
        btnTitleSearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The drawer is locked closed against swiping, so this button and
                // closeDrawerLayout are the only ways it opens or closes here.
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
                Util.hideSoftInput(mActivity);
            }
        });
        // 侧拉菜单相关监听
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Util.hideSoftInput(mActivity);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Util.hideSoftInput(mActivity);
            }
        });
        // 点击右侧搜索按钮后按名字搜索
        btnKeySearch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                refreshCourseIndexByName(etSearchKey.getText()
                        .toString());
            }
        });

        // 点击键盘搜索键后按名字搜索
        etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action runs the query; returning true consumes it,
                // while other actions return false and keep their default handling.
                boolean isNeedHideSoftKey = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshCourseIndexByName(etSearchKey.getText()
                            .toString());
                    isNeedHideSoftKey = true;
                }
                return isNeedHideSoftKey;
            }
        });

        // Must run before the performClick calls at the end of this method, because
        // setOnClickListeners is what assigns the three tab buttons.
        setOnClickListeners();
        // 注册广播
        registerBroadcastReceiver();
        try {
            // Delay 0 checks for upgrades at once, then every 1000 * 60 * 90 = 5,400,000 ms, which
            // is 90 minutes.
            timer.schedule(checkAppUpgradeTimeTask, 0, 1000 * 60 * 90);
        } catch (Exception ex) {
            Util.doException(ex);
        }
        // Extra missing means 0. Example: extra 0 with no current user opens the course tab; extra
        // 1 or a logged-in user opens the study tab, which goes to Login if Util.isLogin is false.
        boolean isInstallFirstLogin = BaseBll.checkFlagIsTrue(getIntent().getIntExtra(
                "intentPutExtraNameFirstInstallLoginAfterToMain", 0));
        if (!isInstallFirstLogin && getCurrentUser() == null) {
            btnCourseIndex.performClick();
        } else {
            btnStudyIndex.performClick();
        }
    }

    /**
     * Returns 0 until the first silent upgrade callback has fired.
     */
    public long getSilenceCheckApiVersionDownloadOkMilliSeconds() {
        return silenceCheckApiVersionDownloadOkMilliSeconds;
    }

    /**
     * 广播注册接收器
     */
    private void registerBroadcastReceiver() {
        // Both action strings must match the ones the sending code broadcasts, or the receivers
        // never fire.
        Util.registerBroadcastReceiver(mActivity, userLogoutBroadcastReceiver,
                "broadcastMyIndexUserLogoutAction");
        Util.registerBroadcastReceiver(mActivity,
                userInfoEditedBroadcastReceiver,
                "broadcastUserInfoEditedAction");
    }

    @Override
    protected void onDestroy() {
        try {
            // Unregistering and cancelling share one try, so if the first unregister throws, the
            // rest of this block is skipped; super.onDestroy still runs afterwards.
            Util.unregisterReceiver(mActivity, userLogoutBroadcastReceiver);
            Util.unregisterReceiver(mActivity,
                    userInfoEditedBroadcastReceiver);
            cancelTimer();
        } catch (Exception ex) {
            Util.doException(ex);
        }
        super.onDestroy();
    }

    /**
     * 接收退出登录广播
     */
    BroadcastReceiver userLogoutBroadcastReceiver = new BroadcastReceiver() {
        /**
         * 执行操作
         */
        public void onReceive(android.content.Context context, Intent intent) {
            // One transaction collects the removals of both logged-in tabs and commits them
            // together.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            List<Fragment> fragments = fragmentManager.getFragments();
            // The course list is refreshed before the cached fragments are dropped, so its content
            // reflects the logged-out state.
            refreshCourseIndex();
            // Removes every managed fragment of exactly class StudyIndex, then clears the cache so
            // the next tab click builds a new one and checks login again.
            if (bfgStudyIndex != null) {
                if (fragments != null && !fragments.isEmpty()) {
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i).getClass()
                                .equals(StudyIndex.class)) {
                            fragmentTransaction.remove(fragments.get(i));
                        }
                    }
                }
                bfgStudyIndex = null;
            }
            if (bfgMyIndex != null) {
                if (fragments != null && !fragments.isEmpty()) {
                    for (int i = 0; i < fragments.size(); i++) {
                        if (fragments.get(i).getClass().equals(MyIndex.class)) {
                            fragmentTransaction.remove(fragments.get(i));
                        }
                    }
                }
                bfgMyIndex = null;
            }
            try {
                // Allows state loss because a broadcast can arrive after the activity state has
                // been saved, when a plain commit would throw.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    };
    BroadcastReceiver userInfoEditedBroadcastReceiver = new BroadcastReceiver() {
        /**
         * 执行操作
         */
        public void onReceive(android.content.Context context, Intent intent) {
            // Does nothing if the personal tab was never opened, since refreshMyIndex checks its
            // cache for null.
            refreshMyIndex();
        }
    };

    /**
     * 设置各个模块button按钮的监听
     */
    private void setOnClickListeners() {
        btnCourseIndex = (ImageButton) findViewById(R.id.btnCourseIndex);
        btnCourseIndex.setOnClickListener(new OnSingleClickListener(500) {
            @Override
            public void onSingleClick(View v) {
                // isExits tells addFragment whether to show the cached fragment or add it as a new
                // one.
                boolean isExits = false;
                if (bfgCourseIndex == null) {
                    bfgCourseIndex = new CourseIndex();
                } else {
                    isExits = true;
                }
                addFragment(R.id.fragment_content, bfgCourseIndex, isExits);
                setFragmentTitle(R.string.app_name);
                setActivityTabButtonCurrent(R.id.btnCourseIndex,
                        R.drawable.icon_courseindex_current);
            }
        });
        btnStudyIndex = (ImageButton) findViewById(R.id.btnStudyIndex);
        btnStudyIndex.setOnClickListener(new OnSingleClickListener(500) {
            @Override
            public void onSingleClick(View v) {
                // When not logged in, opens Login with 10001 both as the extra and as the request
                // code; onActivityResult later reopens this tab.
                if (!Util.isLogin(mActivity)) {
                    Intent intent = new Intent(MainActivity.this, Login.class);
                    intent.putExtra(
                            "loginReturnActivity",
                            10001);
                    startActivityForResult(intent,
                            10001);
                } else {
                    boolean isExits = false;
                    if (bfgStudyIndex == null) {
                        bfgStudyIndex = new StudyIndex();
                    } else {
                        isExits = true;
                    }
                    setFragmentTitle(R.string.title_activity_study_index);
                    addFragment(R.id.fragment_content, bfgStudyIndex, isExits);
                    setActivityTabButtonCurrent(R.id.btnStudyIndex,
                            R.drawable.icon_study_current);
                }
            }
        });
        btnMyIndex = (ImageButton) findViewById(R.id.btnMyIndex);
        btnMyIndex.setOnClickListener(new OnSingleClickListener(500) {
            @Override
            public void onSingleClick(View v) {
                if (!Util.isLogin(mActivity)) {
                    Intent intent = new Intent(MainActivity.this, Login.class);
                    intent.putExtra(
                            "loginReturnActivity",
                            10000);
                    startActivityForResult(intent,
                            10000);
                } else {
                    boolean isExits = false;
                    if (bfgMyIndex == null) {
                        bfgMyIndex = new MyIndex();
                    } else {
                        isExits = true;
                    }
                    setFragmentTitle(R.string.title_activity_my_index);
                    addFragment(R.id.fragment_content, bfgMyIndex, isExits);
                    setActivityTabButtonCurrent(R.id.btnMyIndex,
                            R.drawable.icon_my_current);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code, not the request code, and only when a user is now logged
        // in; result codes other than 10000 and 10001 leave the current tab as it is.
        if (Util.isLogin(mActivity)) {
            switch (resultCode) {
                case 10000:
                    btnMyIndex.performClick();
                    break;
                case 10001:
                    btnStudyIndex.performClick();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置主界面底部tab按钮选中效果
     */
    public void setActivityTabButtonCurrent(int btnId, int iconId) {
        // Every tab icon is reset to its normal drawable first, so exactly one tab looks selected
        // afterwards. btnId must name an ImageButton, because it is cast.
        Context mContext = getApplicationContext();
        ((ImageButton) findViewById(R.id.btnCourseIndex))
                .setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.icon_courseindex_normal));
        ((ImageButton) findViewById(R.id.btnStudyIndex))
                .setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.icon_study_normal));
        ((ImageButton) findViewById(R.id.btnMyIndex))
                .setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.icon_my_normal));
        ImageButton btn = ((ImageButton) findViewById(btnId));
        btn.setImageDrawable(ContextCompat.getDrawable(mContext, iconId));
    }

    /**
     * 关闭右侧侧拉栏
     */
    private boolean closeDrawerLayout() {
        // Returns true only when the drawer was open and has just been closed; onKeyDown uses this
        // to tell a drawer close from an exit.
        try {
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                Util.hideSoftInput(mActivity);
                return true;
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }
        return false;

    }

    /**
     * 加载fragment
     */
    private void addFragment(int fragmentContent, Fragment fragment,
                             boolean isExits) {
        try {
            // 多线程添加删除fragment同步
            synchronized (fragmentChangeSync) {
                // Closing the drawer first means any tab switch also dismisses an open filter
                // panel.
                closeDrawerLayout();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    for (int i = 0; i < fragments.size(); i++) {
                        // Every fragment the manager holds is hidden, so only the fragment chosen
                        // below stays visible.
                        fragmentTransaction.hide(fragments.get(i));
                    }
                }
                if (isExits) {
                    // If the cached fragment is already visible, nothing is committed, so the hide
                    // calls above never take effect and the screen stays the same.
                    if (!fragment.isVisible()) {
                        fragmentTransaction.show(fragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                } else {
                    // A new fragment is added on top of the hidden ones and pushed to the back
                    // stack; onKeyDown takes BACK itself, so that stack is not popped by the key
                    // here.
                    fragmentTransaction.add(fragmentContent, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    /**
     * 监听返回--是否退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ifOnKeyDown;
        // BACK is always consumed: it closes an open drawer, and otherwise calls Util.exitApp.
        // Other keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closeDrawerLayout()) {
            } else {
                Util.exitApp(mActivity);
            }
            ifOnKeyDown = true;
        } else {
            ifOnKeyDown = super.onKeyDown(keyCode, event);
        }
        return ifOnKeyDown;
    }

    /**
     * 设置主界面标头
     */
    public void setFragmentTitle(int stringId) {
        TextView tvAppTitle = (TextView) findViewById(R.id.tvFragmentTitle);
        tvAppTitle.setText(stringId);
    }

    /**
     * Only one subject can be selected. Tapping subject A flips A's flag; every other subject is
     * deselected along with all its editions, while A's own edition flags are left alone.
     */
    private CommonClickHandler firstNameClickHandler = new CommonClickHandler() {
        @Override
        public void onClick(String itemId) {
            Util.hideSoftInput(mActivity);
            // Changes the objects held by the pager directly, then notifies it, instead of
            // building a new list.
            ArrayList<Subject> temps = mPcxPager.getDataList();
            if (Util.listNoEmpty(temps)) {
                for (Subject temp : temps) {
                    if (temp.id.equals(itemId)) {
                        temp.extIsSelected = !temp.extIsSelected;
                    } else {
                        temp.extIsSelected = false;
                        if (Util.listNoEmpty(temp.extBookEditions)) {
                            for (BookEdition bookEdition : temp.extBookEditions) {
                                bookEdition.extIsSelected = false;
                            }
                        }
                    }
                }
                subjectSubjectAdapter.clearCurrentIds();
                mPcxPager.notifyDataSetChanged();
            }
        }
    };
    /**
     * Expands or collapses a subject's edition list; the first expansion fetches the editions from
     * the server, and later taps only toggle extIsOpened.
     */
    private CommonClickHandler firstDetailsClickHandler = new CommonClickHandler() {
        @Override
        public void onClick(final String itemId) {
            Util.hideSoftInput(mActivity);
            final ArrayList<Subject> temps = mPcxPager.getDataList();
            if (Util.listNoEmpty(temps)) {
                // If several subjects share the id, the last one wins here, but onSuccess below
                // updates each of them.
                Subject currentSubject = null;
                for (Subject temp : temps) {
                    if (temp.id.equals(itemId)) {
                        currentSubject = temp;
                    }
                }
                if (currentSubject != null) {
                    // extIsDonwloadChildren is set even when the request returns an error, so a
                    // failed load shows an empty list and is not retried by tapping again.
                    if (!currentSubject.extIsDonwloadChildren) {
                        SendQueryBookEdition sender = new SendQueryBookEdition(itemId);
                                sender.send(new ApiReceiveHandler<ReceiveQueryBookEdition>(mActivity) {
                                    @Override
                                    public void onSuccess(ReceiveQueryBookEdition receive) {
                                        // Uses the list captured when the tap happened; if the
                                        // pager's data is replaced before the reply comes back,
                                        // the reply changes the old objects.
                                        for (Subject temp : temps) {
                                            if (temp.id.equals(itemId)) {
                                                temp.extIsOpened = !temp.extIsOpened;
                                                temp.extIsDonwloadChildren = true;
                                                if (listReceiveNoError(receive)) {
                                                    temp.extBookEditions = receive.result;
                                                } else {
                                                    temp.extBookEditions = new ArrayList<BookEdition>();
                                                }
                                            }
                                        }
                                        subjectSubjectAdapter
                                                .clearCurrentIds();
                                        mPcxPager.notifyDataSetChanged();
                                    }
                                });
                    } else {
                        // The editions are already loaded, so only the open state is toggled; no
                        // request is sent.
                        currentSubject.extIsOpened = !currentSubject.extIsOpened;
                        subjectSubjectAdapter.clearCurrentIds();
                        mPcxPager.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    /**
     * Example: tapping edition E under subject S selects E, clears S's other editions and marks S
     * selected; tapping E again deselects E but leaves S selected. Every other subject and all of
     * its editions are cleared.
     */
    private CommonClickHandler secondNameClickHandler = new CommonClickHandler() {
        @Override
        public void onClick(String parentId, String childrenId) {
            Util.hideSoftInput(mActivity);
            ArrayList<Subject> temps = mPcxPager.getDataList();
            // Unlike the other two handlers, the list is not checked for emptiness first; an empty
            // list just skips the loop.
            for (Subject temp : temps) {
                if (temp.id.equals(parentId)) {
                    if (Util.listNoEmpty(temp.extBookEditions)) {
                        for (BookEdition bookEdition : temp.extBookEditions) {
                            if (bookEdition.iD.equals(childrenId)) {
                                bookEdition.extIsSelected = !bookEdition.extIsSelected;
                                // The parent is only ever set to selected here, never cleared, so
                                // the subject filter stays on after its edition is deselected.
                                if (bookEdition.extIsSelected) {
                                    temp.extIsSelected = true;
                                }
                            } else {
                                bookEdition.extIsSelected = false;
                            }
                        }
                    }
                } else {
                    temp.extIsSelected = false;
                    if (Util.listNoEmpty(temp.extBookEditions)) {
                        for (BookEdition bookEdition : temp.extBookEditions) {
                            bookEdition.extIsSelected = false;
                        }
                    }
                }
            }
            subjectSubjectAdapter.clearCurrentIds();
            mPcxPager.notifyDataSetChanged();
        }
    };

    /**
     * 按关键字查询课程
     */
    private void refreshCourseIndexByName(String courseIndexSearchKey) {
        // Closes the drawer first so the results can be seen; when the course tab was never
        // opened, the search does nothing beyond that.
        closeDrawerLayout();
        // The keyword is stored on the course fragment, and its pager is marked as a search before
        // refreshAll reloads it from the first page.
        if (bfgCourseIndex != null) {
            try {
                CourseIndex tempCourseIndex = ((CourseIndex) bfgCourseIndex);
                tempCourseIndex.setCurrentSearchKey(courseIndexSearchKey);
                tempCourseIndex.getmPcxPager().setIsSearchOp(true);
                tempCourseIndex.getmPcxPager().refreshAll();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    /**
     * 按科目ID和版本ID查询课程
     */
    private void refreshCourseIndexByIds(String currentSubjectId,
                                         String currentBookEditionId) {
        // Either id may be whatever the adapter holds after clearCurrentIds; how an empty
        // selection is treated is up to CourseIndex.
        closeDrawerLayout();
        if (bfgCourseIndex != null) {
            try {
                CourseIndex tempCourseIndex = ((CourseIndex) bfgCourseIndex);
                tempCourseIndex.setCurrentSearchIds(currentSubjectId,
                        currentBookEditionId);
                tempCourseIndex.getmPcxPager().setIsSearchOp(true);
                tempCourseIndex.getmPcxPager().refreshAll();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    /**
     * 重置版本列表为最新，重新设置科目列表
     */
    private void reReadSubjects() {
        if (bfgCourseIndex != null) {
            try {
                CourseIndex tempCourseIndex = ((CourseIndex) bfgCourseIndex);
                Util.hideSoftInput(mActivity);
                // Clears the keyword box so a later keyboard search does not reuse the old text.
                etSearchKey.setText("");
                // The course fragment reloads its own subjects, then its pager refreshes as a
                // search with the reset criteria.
                tempCourseIndex.reReadSubjects();
                tempCourseIndex.getmPcxPager().setIsSearchOp(true);
                tempCourseIndex.getmPcxPager().refreshAll();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    private void refreshCourseIndex() {
        // Called by the logout receiver; when the course tab was never opened there is nothing to
        // refresh.
        if (bfgCourseIndex != null) {
            try {
                ((CourseIndex) bfgCourseIndex).refreshAll();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    /**
     * Called when the user-info broadcast arrives; exceptions are passed to Util.doException
     * instead of crashing the receiver.
     */
    private void refreshMyIndex() {
        if (bfgMyIndex != null) {
            try {
                ((MyIndex) bfgMyIndex).refreshAll();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    @SuppressWarnings("unused")
    private void refreshStudyIndex() {
        if (bfgStudyIndex != null) {
            try {
                ((StudyIndex) bfgStudyIndex).refreshAll();
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    /**
     * The button is clickable only when VISIBLE; both INVISIBLE and GONE disable it, so a hidden
     * button cannot fire.
     */
    public void setBtnAddVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            btnAddItemDetails.setClickable(true);
        } else {
            btnAddItemDetails.setClickable(false);
        }
        btnAddItemDetails.setVisibility(visibility);
    }

    public void setBtnSearchVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            btnTitleSearch.setClickable(true);
        } else {
            btnTitleSearch.setClickable(false);
        }
        btnTitleSearch.setVisibility(visibility);
    }

    /**
     * Cancels the Timer so the 90-minute check stops when the activity is destroyed.
     */
    private void cancelTimer() {
        try {
            timer.cancel();
        } catch (Exception ex) {
            Util.doException(ex);
        }
        // purge runs in its own try, so it still runs if cancel threw.
        try {
            timer.purge();
        } catch (Exception ex) {
            Util.doException(ex);
        }

    }
}
