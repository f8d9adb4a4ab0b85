/*
 * Course helpers for screens. They load course covers, format prices with discounts and section
 * fees, and carry the study-center position through Intent extras. They also run the section-join
 * flow and read user states. The join flow runs in order: checkConditionToJoin checks the input
 * and login and asks for a password if the section needs one. joinSection asks for confirmation.
 * joinSection2 sends SendSectionJoin and handles the reply by its result key. Each success path
 * broadcasts, shows a dialog and finishes the activity, and some paths also notify the caller's
 * OpAfterHandler.
 */
package com.teltatro.android.student.bll;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.activity.study.StudyMainActivity;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.base.BaseBll;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.model.entity.Course;
import com.teltatro.android.student.model.entity.Section;
import com.teltatro.android.student.model.entity.UserExtend;
import com.teltatro.android.student.model.entity.enums.ChangeChapterType;
import com.teltatro.android.student.model.entity.extend.StudyCenterFirstValue;
import com.teltatro.android.student.model.receive.course.ReceiveSectionJoin;
import com.teltatro.android.student.model.send.course.SendSectionJoin;
import com.teltatro.android.student.widget.clearedittext.ClearEditText;

public class CourseBll extends BaseBll {

    /**
     * A non-empty courseConver is loaded from the network; otherwise the product drawable is
     * shown.
     */
    public static void displayConver(Context mContext, Course item, ImageView iv) {
        if (!Util.stringIsEmpty(item.courseConver)) {
            Util.netImageLoader(mContext, item.courseConver, iv);
        } else {
            iv.setImageResource(R.drawable.product);
        }
    }

    /**
     * A missing or non-positive price gives the free label. A discount is used only when it lies
     * in [0, 1]; otherwise 1 is used. A discount of exactly 0 also gives free. For price 200 and
     * discount 0.8 the result is the formatted 160, and for discount 1.5 it is the formatted 200.
     */
    public static String formatRealPrice(Course item) {
        String result;

        if (item.price == null || item.price <= 0) {
            result = "免费";
        } else {
            Double discount = 1d;
            if (item.discount != null && item.discount <= 1 && item.discount >= 0) {
                discount = item.discount;
            }
            if (discount <= 0) {
                result = "免费";
            } else {
                result = NumberUtil.formatChinaPrice(item.price * discount);
            }

        }

        return result;
    }

    /**
     * Same free rule as formatRealPrice, but the list price is formatted with no discount.
     */
    public static String formatPrice(Course item) {
        String result;

        if (item.price == null || item.price <= 0) {
            result = "免费";
        } else {
            result = NumberUtil.formatChinaPrice(item.price);
        }

        return result;
    }

    /**
     * 从Intent中取出相应的切换章节信息
     * 
     * @param intent
     */
    public static void setStudyCenterIntentPartValue(StudyCenterFirstValue mValues, Intent intent) {
        // Reads the extras that toStudyCenter writes, so the keys and types must match. The
        // chapter type was stored as a string, which is why it is parsed here with -1 passed as
        // the fallback. When ChangeChapterType.valueOf yields null, Book is used.
        int tempChangeChapterType = NumberUtil.stringToInt(
                intent.getStringExtra("intentPutExtraChangeChapterTypeValue"), -1);
        mValues.chapterType = ChangeChapterType.valueOf(tempChangeChapterType);
        if (mValues.chapterType == null) {
            mValues.chapterType = ChangeChapterType.Book;
        }
        mValues.structureId = intent.getStringExtra("intentPutExtraChangeChapterStructureId");
        // A missing structure id becomes an empty string, so later code never sees null here.
        if (mValues.structureId == null) {
            mValues.structureId = "";
        }

        // Read as an int because toStudyCenter stores it as an int; it falls back to 0.
        mValues.fragmentIndex = intent.getIntExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe", 0);
    }

    /**
     * 验证是否可以加入此课程的此班级
     * 
     * @param baseActivity
     * @param course
     * @param section
     */
    public void checkConditionToJoin(final BaseActivity baseActivity,
            final Course course,
            final Section section,
            final OpAfterHandler opAfterHandler) {
        // Both a course and a section are required before anything else happens.
        if (section == null || course == null) {
            baseActivity.showError("请选择一个班级");
        } else {
            // The flow continues only when goLogin(10004) returns false.
            if (!baseActivity.goLogin(10004)) {// 加入班级
                // 判断班级是否要密码
                SectionBll sectionBll = new SectionBll();
                // Sections needing a password show an input dialog first; the others go straight
                // to joinSection with an empty password.
                if (sectionBll.isNeedPassword(section)) {
                    // 弹出密码
                    Util.showDialog(
                            baseActivity.mContext,
                            baseActivity
                                    .pcxGetString(R.string.please_input_section_password),
                            "可向任课老师咨询密码!",
                            R.layout.section_input_password,
                            false,
                            new OpAfterHandler() {
                                @Override
                                public void onOk(DialogInterface dialog) {
                                    // The password is read from the dialog's etPassword field and
                                    // trimmed.
                                    ClearEditText tvPassword = (ClearEditText) ((Dialog) dialog)
                                            .findViewById(R.id.etPassword);
                                    String password = tvPassword.getText().toString()
                                            .trim();

                                    // A blank password only shows a toast. super.onOk is reached
                                    // only with a non-empty password, and only then does the join
                                    // continue with it.
                                    if (Util.stringIsEmpty(password)) {
                                        baseActivity
                                                .toastMakeText(baseActivity
                                                        .pcxGetString(R.string.please_input_section_password));

                                    } else {
                                        super.onOk(dialog);
                                        // 加入班级
                                        joinSection(baseActivity, course, section, password, opAfterHandler);
                                    }
                                }

                                @Override
                                public void onShow(View insertView) {
                                    // 显示键盘
                                    ClearEditText tvPassword = (ClearEditText) insertView
                                            .findViewById(R.id.etPassword);
                                    // Opens the soft keyboard on the password field as soon as the
                                    // dialog is shown.
                                    Util.showSoftInput(baseActivity, tvPassword);
                                }
                            });

                } else {// 不需要密码
                    // 加入班级
                    joinSection(baseActivity, course, section, "", opAfterHandler);
                }
            }
        }
    }

    /**
     * 加入班级
     * 
     * @param baseActivity
     * @param course
     * @param section
     * @param password
     * @param opAfterHandler
     */
    private void joinSection(final BaseActivity baseActivity,
            final Course course,
            final Section section,
            final String password,
            final OpAfterHandler opAfterHandler) {

        // The login is checked again here before the confirmation dialog naming the course and
        // section is shown.
        if (!baseActivity.goLogin()) {
            Util.showConfirm(baseActivity.mContext, "确定要加入", "确定要加入课程《" + course.courseName + "》下的班级"
                    + section.sectionName + "?", false, "否", "是", new OpAfterHandler() {
                @Override
                public void onOk(DialogInterface dialog) {
                    super.onOk(dialog);

                    // Only the dialog's onOk path reaches the server request.
                    joinSection2(baseActivity, course, section, password, opAfterHandler);

                }

            });

        }
    }

    /**
     * @param baseActivity
     * @param course
     * @param section
     * @param password
     * @param opAfterHandler
     */
    private void joinSection2(final BaseActivity baseActivity,
            final Course course,
            final Section section,
            final String password,
            final OpAfterHandler opAfterHandler) {
        // The current user supplies the user id and is passed to the request, and its roleId later
        // chooses the success message.
        final UserExtend userExtend = baseActivity.currentUser;
        String sectionNumber = "";

        // A self-study section is joined with an empty section number; any other section sends its
        // number as a string.
        if (!isSelfStudyFlag(section)) {// 如果不是自学班级，
            sectionNumber = NumberUtil.intToString(section.sectionNumber);
        }
        // The join role is always "1" here.
        String joinRoleId = "1";
        SendSectionJoin sender = new SendSectionJoin(
                section.courseId,
                sectionNumber,
                password,
                userExtend.userId,
                joinRoleId,
                "",
                userExtend);
        // The request is sent with a handler bound to this activity; both the success and failure
        // paths report to the user through the activity.
        sender.send(new ApiReceiveHandler<ReceiveSectionJoin>(baseActivity, true) {

            @Override
            public void onSuccess(ReceiveSectionJoin receive) {
                // The reply counts only when the activity reports no error and a result object is
                // present. Anything else shows the generic join failure.
                if (baseActivity.receiveNoError(receive) && receive.result != null) {
                    int resultKey = receive.result.key;

                    // Keys 1, 10, 11 and 12 are successes, and each one first broadcasts
                    // broadcastJoinSectionAfterAction. Any other key shows the server's result
                    // value as the error.
                    if (resultKey == 1 || resultKey == 10 || resultKey == 11 || resultKey == 12) {
                        // 发送一个广播，通知有加入班级,或加入课程
                        Util.sendBroadcast(baseActivity, "broadcastJoinSectionAfterAction");

                        // Key 12 is a paid course. The dialog's onOk finishes the activity and
                        // calls the caller's onCancel. Its onCancel finishes the activity only,
                        // without notifying the caller.
                        if (resultKey == 12) {// 收费课程
                            Util.showConfirm(baseActivity, "课程付费",
                                    "该课程为付费课程,是否立即支付?", false, "否", "是",
                                    new OpAfterHandler() {

                                        @Override
                                        public void onOk(DialogInterface dialog) {
                                            super.onOk(dialog);
                                            baseActivity.finish();
                                            if (opAfterHandler != null) {
                                                opAfterHandler.onCancel();
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            super.onCancel();
                                            baseActivity.finish();
                                        }
                                    });
                        } else if (resultKey == 11) {// 加入课程成功
                            // Key 11 shows success; dismissing it finishes the activity and passes
                            // the dialog to the caller's onOk.
                            baseActivity.showSuccess("加入成功", new OpAfterHandler() {
                                @Override
                                public void onOk(DialogInterface dialog) {
                                    super.onOk(dialog);
                                    baseActivity.finish();
                                    if (opAfterHandler != null) {
                                        opAfterHandler.onOk(dialog);
                                    }
                                }
                            });
                        } else if (resultKey == 1) {// 加入课程成功

                            // For key 1, a user whose roleId is "1" gets the same handling as key
                            // 11. Any other role sees a message that activation is pending, and
                            // the activity finishes without notifying the caller.
                            if (userExtend.roleId.equals("1")) {
                                baseActivity.showSuccess("加入成功", new OpAfterHandler() {
                                    @Override
                                    public void onOk(DialogInterface dialog) {
                                        super.onOk(dialog);
                                        baseActivity.finish();
                                        if (opAfterHandler != null) {
                                            opAfterHandler.onOk(dialog);
                                        }
                                    }
                                });
                            } else {
                                baseActivity.showSuccess("加入成功,待课程管理者激活", new OpAfterHandler() {
                                    @Override
                                    public void onOk(DialogInterface dialog) {

                                        super.onOk(dialog);
                                        baseActivity.finish();
                                    }
                                });
                            }
                        } else { // elseif ==10

                            // Reached only for key 10, a trial join. Both dialog buttons finish
                            // the activity. onOk calls the caller's onOk with a null dialog, and
                            // onCancel calls the caller's onCancel.
                            Util.showConfirm(baseActivity.mContext, "请确认付费信息",
                                    "加入成功!你有10天可以试用,请及时付费!",
                                    false, "去支付", "进入课程",
                                    new OpAfterHandler() {

                                        @Override
                                        public void onOk(DialogInterface dialog) {
                                            super.onOk(dialog);
                                            baseActivity.finish();
                                            if (opAfterHandler != null) {
                                                opAfterHandler.onOk(null);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            super.onCancel();
                                            baseActivity.finish();
                                            if (opAfterHandler != null) {
                                                opAfterHandler.onCancel();
                                            }
                                        }
                                    });
                        }

                    } else {
                        // The server's text for an unrecognised key is shown as the error.
                        baseActivity.showError(receive.result.value);
                    }

                } else {
                    baseActivity.showError("加入班级失败");
                }
            }

            @Override
            public void onFailure(String content, Throwable error) {
                super.onFailure(content, error);
                // A transport failure runs the base handling first and then shows the generic join
                // failure.
                baseActivity.showError("加入班级失败");
            }
        });
    }

    /**
     * 跳转到学习中心
     */
    public void toStudyCenter(BaseActivity baseActivity, Course course, ChangeChapterType changeChapterType,
            String structureId,
            int currentFragmentIndex) {
        // A null course shows the parameter error and does not navigate.
        if (course == null) {
            baseActivity.showError(baseActivity.pcxGetString(R.string.error_param));
        } else { // 会验证是否已经登录
            // Navigation happens only when goLogin returns false.
            if (!baseActivity.goLogin()) {
                // 跳转到学习中心
                Intent intent = new Intent(baseActivity.mContext, StudyMainActivity.class);
                // The fragment index is stored as an int and the chapter type as a string,
                // matching how setStudyCenterIntentPartValue reads them. The structure id is
                // stored as given, and a null becomes an empty string when it is read.
                intent.putExtra("intentPutExtraNameChangeCourseOrChapterCurrentFragmentIndxe",
                        currentFragmentIndex);
                intent.putExtra("intentPutExtraNameCourseId", course.id);
                intent.putExtra("intentPutExtraNameCourseName", course.courseName);
                // 章节相关的数据
                intent.putExtra("intentPutExtraChangeChapterTypeValue",
                        NumberUtil.intToString(Integer.valueOf(changeChapterType.value())));
                intent.putExtra("intentPutExtraChangeChapterStructureId", structureId);

                baseActivity.startActivity(intent);
            }
        }
    }

    /**
     * 发送出去一个 “测试或作业在激活后 " 的广播通知
     */
    public static void sendTestOrAssignmentAfterWillRefreshActionBroadcast(BaseActivity baseActivity) {
        // Only broadcasts the action; receivers decide what to refresh.
        Util.sendBroadcast(baseActivity, "broadcastTestOrAssignmentAfterWillRefreshAction");
    }

    /**
     * @param userExtend 用户有数据
     * @return true表示当前用户需归班级/ false表示当前用户不需归班级
     */
    public static boolean allowedIntoSection(UserExtend userExtend) {
        // A null user gives false. Values 0 and 1 give true, and 2, 3 or any other value give
        // false.
        boolean result = false;
        if (userExtend != null) {
            if (userExtend.allowedIntoSection.intValue() == 1) {
                result = true;
            } else if (userExtend.allowedIntoSection.intValue() == 2) {
                result = false;
            } else if (userExtend.allowedIntoSection.intValue() == 0) {
                result = true;
            } else if (userExtend.allowedIntoSection.intValue() == 3) {
                result = false;
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * @param userExtend 用户有数据
     * @return true表示当前用户处于试用期 / false表示非
     */
    public static boolean isInProbationPeriod(UserExtend userExtend) {
        // Only the value 0 marks the trial period, so a user in the trial period is also allowed
        // into a section by allowedIntoSection.
        boolean result = false;
        if (userExtend != null) {
            if (userExtend.allowedIntoSection.intValue() == 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 自学
     * 
     * @param item
     */
    public boolean isSelfStudyFlag(Course item) {
        // Delegates the flag check on the course's selfStudyFlag to BaseBll.checkFlagIsTrue.
        return BaseBll.checkFlagIsTrue(item.selfStudyFlag);
    }

    /**
     * 自学
     * 
     * @param item
     */
    public boolean isSelfStudyFlag(Section item) {
        // The section overload is the one joinSection2 uses to decide whether to send a section
        // number.
        return BaseBll.checkFlagIsTrue(item.selfStudyFlag);
    }

    public String formatPrice(Course course, Section section) {
        // A total of zero or less, including the 0 that calculationPrice gives for a missing
        // course or section, shows the free label. For course price 100 with discount 0.5 plus a
        // section price of 30, the formatted 80 is shown.
        Double temp = calculationPrice(course, section);
        String result = "";
        if (temp <= 0) {
            result = "免费";
        } else {
            result = NumberUtil.formatChinaPrice(temp);
        }

        return result;
    }

    public String formatPrice(double price) {
        // Negative prices are clamped to 0 before being rounded to two decimals and prefixed with
        // the yuan sign.
        return "￥" + NumberUtil.roundToScale(price < 0 ? 0 : price, 2);
    }

    /**
     * Adds the discounted course price and the section price. A missing course or section gives 0,
     * and the result is never null.
     */
    public Double calculationPrice(Course course, Section section) {
        Double temp = 0d;
        if (course != null && section != null) {
            if (course.price != null && course.price > 0) {
                // 课程价格按折扣计算
                Double tempCoursePrice = 0d;
                if (course.price == null || course.price <= 0) {
                    tempCoursePrice = 0d;
                } else {
                    Double discount = 1d;
                    // The same discount rule as formatRealPrice: only a value in [0, 1] replaces
                    // the default of 1, and 0 makes the course part free.
                    if (course.discount != null && course.discount <= 1 && course.discount >= 0) {
                        discount = course.discount;
                    }
                    if (discount <= 0) {
                        tempCoursePrice = 0d;
                    } else {
                        tempCoursePrice = course.price * discount;
                    }
                }
                temp += tempCoursePrice;
            }
            // The section price is added without a discount, and only when it is positive.
            if (section.sectionPrice != null && section.sectionPrice > 0) {
                temp += section.sectionPrice;
            }
        }

        return temp;
    }
}
