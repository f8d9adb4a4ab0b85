/*
 * Builds the study screen only after the login check passes. It loads a hidden web page, registers
 * two broadcast receivers that close the activity, wires the title-bar actions, and creates one
 * StudyCenterFragmentHolder per tab in a fixed order before showing the starting tab.
 * getIntentExtra fills the course id, course name, starting tab index, chapter type and structure
 * id that initView and beginFirst read. Tab switches go through showFragment, which hides visible
 * fragments, adds each holder's fragment once and shows it, and then setCurrentFragment, which
 * updates currentFragmentIndex and the button images. Tab button listeners are attached by
 * bindImageButtons, which this class does not call itself.
 */
package com.teltatro.android.student.activity.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.course.CoursePay;
import com.teltatro.android.student.activity.study.assignment.Assignment;
import com.teltatro.android.student.activity.study.errorquestions.ErrorQuestions;
import com.teltatro.android.student.activity.study.knowldeganalysis.KnowledgeAnalysis;
import com.teltatro.android.student.activity.study.selfstudyroom.SelfStudyRoom;
import com.teltatro.android.student.activity.study.studycenter.StudyCenter;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.Anim;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.entity.extend.StudyCenterFirstValue;
import com.teltatro.android.student.model.entity.extend.StudyCenterFragmentHolder;
import com.teltatro.android.student.widget.pcxwebview.PcxWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts five study fragments switched by the bottom image buttons. It needs a non-empty course id
 * extra; without one it shows an error and finishes.
 */
public class StudyMainActivity extends BaseActivity {

    /**
     * These locks are static, so every instance of the activity shares them. They serialise tab
     * switches, enable toggles and the one-time button binding.
     */
    private static final Object fragmentChangeSync = new Object();
    private static final Object changeBtnsClickableSync = new Object();
    private static final Object bindImageButtonsSync = new Object();

    /**
     * The list order defines the tab indexes used by currentFragmentIndex and passed to
     * ChangeCourse and ChangeChapter. The pay action always uses entry 0.
     */
    ArrayList<StudyCenterFragmentHolder> mFragments = new ArrayList<StudyCenterFragmentHolder>();
    /**
     * Holding the hidden web view in a field keeps it and its script interface referenced while
     * the activity exists.
     */
    private PcxWebView pcxWebViewGone;
    /**
     * beginFirst falls back to the first tab when this is outside the list range.
     */
    private int currentFragmentIndex = 0; //默认为学习中心
    /**
     * Guards bindImageButtons so listeners are attached only once.
     */
    private boolean isBindImageButtons = false;

    private String tempCourseName = "";//由上一级界面传递过来的，或学习中心停留得到的
    public String mCourseId = "";//课程ID
    private ChangeChapterType currentChapterType = ChangeChapterType.Book;//当前选择的类型
    private String currentChangeStructureId = "";//当前选择的类型的ID
    private ImageButton btnStudyCenter;
    private ImageButton btnAssignment;

    public ImageButton getBtnAssignment() {
        return btnAssignment;
    }

    private ImageButton btnSelfStudyRoom;
    private ImageButton btnErrorQuestions;
    private ImageButton btnKnowledgeAnalysis;

    public View flTitleMessage;

    private View tvChangeCourse;
    private View tvChangeChapter;
    private View tvGoPay;

    /**
     * Either broadcast finishes the activity, so a course or chapter change made elsewhere closes
     * this instance.
     */
    BroadcastReceiver changeCourseAfterBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    BroadcastReceiver changeChapterAfterBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout here. Views are looked up and wired in initView.
        setContentView(R.layout.activity_study_main);
    }

    @Override
    protected void initView() {
        // Everything below runs only when goLogin(10004) returns false. onActivityResult calls
        // initView again on result 10004.
        if (!goLogin(10004)) {
            // This web view is loaded with the activity's JavaScript interface but is never added
            // to the layout here.
            pcxWebViewGone = new PcxWebView(mActivity);
            pcxWebViewGone.addJavascriptInterface(new StudyMainActivityWebView(mContext));
            pcxWebViewGone.loadFile("page/testgone/default.html");
            Util.registerBroadcastReceiver(mActivity, changeCourseAfterBroadcastReceiver, "broadcastChangeCourseAfterAction");
            Util.registerBroadcastReceiver(mActivity, changeChapterAfterBroadcastReceiver, "broadcastChangeChapterAfterAction");
            tvChangeCourse = findViewById(R.id.tvChangeCourse);
            tvChangeCourse.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    changeCourses();
                }
            });

            tvChangeChapter = findViewById(R.id.tvChangeChapter);
            tvChangeChapter.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    changeChapter();
                }
            });

            tvGoPay = findViewById(R.id.tvGoPay);
            tvGoPay.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Pay always opens through the study center fragment in holder 0, whichever
                    // tab is showing.
                    mFragments.get(0).fragment.startStudySubActivity(CoursePay.class);
                }
            });

            if (Util.stringIsEmpty(tempCourseName)) {
                tempCourseName = "";
            }

            // Cleared so that a second run, after login result 10004, does not add a second set of
            // holders.
            mFragments.clear();

            btnStudyCenter = (ImageButton) findViewById(R.id.btnStudyCenter);
            btnAssignment = (ImageButton) findViewById(R.id.btnAssignment);
            btnSelfStudyRoom = (ImageButton) findViewById(R.id.btnSelfStudyRoom);
            btnErrorQuestions = (ImageButton) findViewById(R.id.btnErrorQuestions);
            btnKnowledgeAnalysis = (ImageButton) findViewById(R.id.btnKnowledgeAnalysis);
            flTitleMessage = findViewById(R.id.flTitleMessage);

            //创建实例，学习中心在最前面
            mFragments.add(new StudyCenterFragmentHolder(btnStudyCenter, R.drawable.icon_studycenter_normal, R.drawable.icon_studycenter_pressed, new StudyCenter(), pcxGetString(R.string.title_activity_study_center), 10005));
            // The last argument of each holder is the code its button passes to goLogin.
            // onActivityResult maps the same codes, 10005 to 10009, back to clicking that button.
            mFragments.add(new StudyCenterFragmentHolder(btnAssignment, R.drawable.icon_assignment_normal, R.drawable.icon_assignment_pressed, new Assignment(), pcxGetString(R.string.title_activity_assignment), 10006));
            mFragments.add(new StudyCenterFragmentHolder(btnSelfStudyRoom, R.drawable.icon_self_study_room_normal, R.drawable.icon_self_study_room_pressed, new SelfStudyRoom(), pcxGetString(R.string.title_activity_self_study_room), 10007));
            mFragments.add(new StudyCenterFragmentHolder(btnErrorQuestions, R.drawable.icon_errorquestions_normal, R.drawable.icon_errorquestions_pressed, new ErrorQuestions(), pcxGetString(R.string.title_activity_error_questions), 10008));
            mFragments.add(new StudyCenterFragmentHolder(btnKnowledgeAnalysis, R.drawable.icon_knowledge_analysis_normal, R.drawable.icon_knowledge_analysis_pressed, new KnowledgeAnalysis(), pcxGetString(R.string.title_activity_knowledge_analysis), 10009));

            //触发一次首次显示
            beginFirst();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Both receivers are registered through Util only when initView got past the login check.
            Util.unregisterReceiver(mActivity, changeCourseAfterBroadcastReceiver);
            Util.unregisterReceiver(mActivity, changeChapterAfterBroadcastReceiver);
        } catch (Exception ex) {
            Util.doException(ex);
        }

        super.onDestroy();
    }

    private void changeCourses() {
        if (!goLogin()) {
            Intent intent = new Intent(mContext, ChangeCourse.class);
            // Both extras carry the current tab index and course id, so the change screens know
            // the current tab and course.
            intent.putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", currentFragmentIndex);
            intent.putExtra("intentPutExtraNameCourseId", mCourseId);

            startActivity(intent);
            Anim.toTop(mActivity);
        }
    }

    private void changeChapter() {
        if (!goLogin()) {
            Intent intent = new Intent(mContext, ChangeChapter.class);
            intent.putExtra("intentPutExtraNameCourseId", mCourseId);//记录当前操作课程
            intent.putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", currentFragmentIndex);

            startActivity(intent);
            Anim.toTop(mActivity);
        }
    }

    private void beginFirst() {
        StudyCenterFragmentHolder first;

        // An intent index outside 0..size-1 falls back to the study center. For example, index 7
        // with five tabs shows tab 0, and setCurrentFragment then rewrites currentFragmentIndex to
        // 0.
        if (currentFragmentIndex >= 0 && currentFragmentIndex < mFragments.size()) {
            first = mFragments.get(currentFragmentIndex);


        } else {
            first = mFragments.get(0);
        }

        // Every tab receives the chapter type and structure id from the intent.
        for (StudyCenterFragmentHolder holder : mFragments) {
            holder.fragment.setCurrentChapterType(currentChapterType);
            holder.fragment.setCurrentChangeStructureId(currentChangeStructureId);
        }

        showFragment(first);
    }


    private void showFragment(StudyCenterFragmentHolder holder) {
        synchronized (fragmentChangeSync) {
            Util.hideSoftInput(mActivity);

            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                //隐藏所有子Fragment,如果Fragment没有添加进去，则是空
                List<Fragment> fragments = fragmentManager.getFragments();
                // Every fragment now visible in the manager is hidden in the same transaction that
                // shows or adds the chosen one.
                if (fragments != null && !fragments.isEmpty()) {
                    int size = fragments.size();

                    Fragment temp = null;

                    for (int i = 0; i < size; i++) {
                        temp = fragments.get(i);
                        if (temp.isVisible()) {
                            fragmentTransaction.hide(temp);
                        }
                    }
                }

                // holder.isAdd records that the fragment was added. Only the first switch to a tab
                // adds it and pushes the back stack; later switches just show it.
                if (holder.isAdd) {
                    if (!holder.fragment.isVisible()) {
                        //显示需要显示的Fragment
                        fragmentTransaction.show(holder.fragment);
                        // commitAllowingStateLoss lets the switch go through after the activity
                        // state is saved, where commit would throw.
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                } else {
                    fragmentTransaction.add(R.id.fragment_content, holder.fragment);

                    holder.isAdd = true;

                    //放入BackStack
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                }

                setFragmentTitle(holder.title);

                // This runs even when nothing was committed, such as tapping the tab already
                // shown, so the index and images are still refreshed.
                setCurrentFragment(holder);
            } catch (Exception ex) {
                Util.doException(ex);
            }
        }
    }

    //标题显示课程名，不使用传入的值
    public void setFragmentTitle(String input) {
        TextView tvAppTitle = (TextView) findViewById(R.id.tvSubActivityTitle);
        tvAppTitle.setText(tempCourseName);
    }

    /**
     * Set from outside through setTempStudyCenterFirstValue. While it is null, tapping the title
     * message shows nothing.
     */
    private StudyCenterFirstValue tempStudyCenterFirstValue = null;

    public void setTempStudyCenterFirstValue(StudyCenterFirstValue tempStudyCenterFirstValue) {
        this.tempStudyCenterFirstValue = tempStudyCenterFirstValue;
    }

    public void bindImageButtons() {
        // The flag is checked twice. The outer test skips the lock once binding is done, and the
        // inner test stops a caller that waited on the lock from binding a second time.
        if (!isBindImageButtons) {
            synchronized (bindImageButtonsSync) {
                if (!isBindImageButtons) {
                    isBindImageButtons = true;

                    for (final StudyCenterFragmentHolder temp : mFragments) {
                        temp.btn.setOnClickListener(new OnSingleClickListener(500) {
                            @Override
                            public void onSingleClick(View v) {
                                // Each button checks login with its own holder's code before
                                // switching. A blocked switch is replayed by onActivityResult with
                                // that code.
                                if (!goLogin(temp.mustLoginCode)) {
                                    showFragment(temp);
                                }
                            }
                        });
                    }

                    flTitleMessage.setOnClickListener(new OnSingleClickListener(100) {
                        @Override
                        public void onSingleClick(View v) {
                            try {
                                // Shows the course name, class name and class number from the
                                // stored value. A null course or section throws inside the try and
                                // goes to Util.doException.
                                if (tempStudyCenterFirstValue != null) {
                                    Util.showMessage(
                                            mContext,
                                            "班级信息",
                                            "课程名:" + tempStudyCenterFirstValue.course.courseName + "\n"
                                                    + "班级名:" + tempStudyCenterFirstValue.section.sectionName
                                                    + "\n" + "班级号:"
                                                    + tempStudyCenterFirstValue.section.sectionNumber
                                                    + "\n\n"
                                                    + "请告诉同学，输入班级号可以直接加入本班",
                                            false,
                                            null,
                                            pcxGetString(R.string.i_see),
                                            19);
                                }

                            } catch (Exception ex) {
                                Util.doException(ex);
                            }
                        }
                    });
                }
            }
        }

    }


    //设置当前显示的功能
    private void setCurrentFragment(StudyCenterFragmentHolder holder) {
        // Buttons are matched by view id. currentFragmentIndex is reset to 0 first, so if no
        // holder matches, it ends at 0 and no button is shown as pressed.
        int count = mFragments.size();

        //把之前的颜色还原
        StudyCenterFragmentHolder temp = null;
        currentFragmentIndex = 0;
        for (int i = 0; i < count; i++) {
            temp = mFragments.get(i);
            if (temp.btn.getId() == holder.btn.getId()) {
                currentFragmentIndex = i;
                // The matched fragment is told its own tab index.
                temp.fragment.setCurrentFragmentIndex(currentFragmentIndex);

                temp.isPressed = true;

                setImageButtonPressedResource(temp);
            } else {
                //只处理之前变成pressed的，不然太耗
                if (temp.isPressed) {
                    temp.isPressed = false;
                    setImageButtonNormalResource(temp);
                }
            }
        }
    }

    private void setImageButtonPressedResource(StudyCenterFragmentHolder temp) {
        try {
            // Exceptions here go to Util.doException, so the loop in setCurrentFragment carries on
            // with the other buttons.
            temp.btn.setImageResource(temp.btnPressedPic);
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    private void setImageButtonNormalResource(StudyCenterFragmentHolder temp) {
        try {
            temp.btn.setImageResource(temp.btnNormalPic);
        } catch (Exception ex) {
            Util.doException(ex);
        }
    }

    //只拦截回退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Back always finishes the activity rather than popping the fragments that showFragment
        // pushed to the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This switches on resultCode. 10004 reruns the whole initView after login, and 10005 to
        // 10009 replay the click on the tab button registered with that code.
        switch (resultCode) {
            case 10004:
                initView();
                break;

            case 10005:
                btnStudyCenter.performClick();
                break;
            case 10006:
                btnAssignment.performClick();
                break;
            case 10007:
                btnSelfStudyRoom.performClick();
                break;
            case 10008:
                btnErrorQuestions.performClick();
                break;
            case 10009:
                btnKnowledgeAnalysis.performClick();
                break;

            default:
                break;
        }
    }

    public void setTempCourseName(String tempCourseName) {
        this.tempCourseName = tempCourseName;
    }

    /**
     * The activity finishes only when the error dialog's OK handler runs, not right away.
     */
    public void mainFinish(int stringId) {
        showError(pcxGetString(stringId), new OpAfterHandler() {
            @Override
            public void onOk(DialogInterface dialog) {
                super.onOk(dialog);

                StudyMainActivity.this.finish();
            }
        });
    }

    @Override
    public boolean getIntentExtra(Intent intent) {
        // Returns false when the course id extra is missing or empty, after the error dialog that
        // closes the activity has been queued.
        mCourseId = intent.getStringExtra("intentPutExtraNameCourseId");
        boolean result = true;

        if (Util.stringIsEmpty(mCourseId)) {
            mainFinish(R.string.no_course);
            result = false;
        } else {
            StudyCenterFirstValue tempFirstValues = new StudyCenterFirstValue();
            // CourseBll reads the start tab index, chapter type and structure id from the intent
            // into this object, and they are then copied into the fields.
            CourseBll.setStudyCenterIntentPartValue(tempFirstValues, intent);

            currentFragmentIndex = tempFirstValues.fragmentIndex;
            currentChapterType = tempFirstValues.chapterType;
            currentChangeStructureId = tempFirstValues.structureId;
            // The course name is taken straight from the intent, without checks.
            tempCourseName = intent.getStringExtra("intentPutExtraNameCourseName");
        }
        return result;
    }

    public void changeBtnsEnabled(boolean bol) {
        synchronized (changeBtnsClickableSync) {
            tvChangeCourse.setEnabled(bol);
            tvChangeChapter.setEnabled(bol);
            tvGoPay.setEnabled(bol);
            // The title message uses setClickable instead of setEnabled, unlike the three text
            // actions above it.
            flTitleMessage.setClickable(bol);
        }
    }

    public View getTvChangeCourse() {
        return tvChangeCourse;
    }

    public View getTvChangeChapter() {
        return tvChangeChapter;
    }

    public View getTvGoPay() {
        return tvGoPay;
    }
}
