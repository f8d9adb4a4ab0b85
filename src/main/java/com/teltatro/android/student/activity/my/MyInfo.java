/*
 * Lets the signed-in user edit name, QQ number, education and area. downloadIds loads the user's
 * record and fills the form, seeds the area selector and attaches its click listener. Saving first
 * validates the inputs, then fetches the record again, overwrites four fields and submits the
 * whole record; on success it broadcasts and closes. currentDducationId is shared by the load, the
 * education picker and the save.
 */
package com.teltatro.android.student.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseActivity;
import com.teltatro.android.student.bll.EducationBll;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.EducationSelectedHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.SelectingAreaHandler;
import com.teltatro.android.student.model.entity.Users;
import com.teltatro.android.student.model.entity.extend.EducationItem;
import com.teltatro.android.student.model.receive.account.ReceiveUsersByIds;
import com.teltatro.android.student.model.receive.account.ReceiveUsersInfoEdit;
import com.teltatro.android.student.model.send.account.SendUsersByIds;
import com.teltatro.android.student.model.send.account.SendUsersInfoEdit;
import com.teltatro.android.student.widget.pcxselect.PcxSelect;
import com.teltatro.android.student.widget.selectingarea.SelectingArea;

import java.util.ArrayList;

public class MyInfo extends BaseActivity {

    private View linearArea;
    private View linearEducation;
    private EditText etFullName, etQQNumber;
    private TextView tvEducation, tvArea;
    private Button btnOk;
    Users currentUsers;
    EducationBll educationBll = new EducationBll();
    /**
     * Null means no education is known yet; editInfo1 refuses to save while it is null, and both
     * downloadIds and the picker callback set it.
     */
    private Integer currentDducationId = null;
    private PcxSelect pcxSelect;
    /**
     * Created only when downloadIds succeeds, with the stored area as its starting value.
     */
    private SelectingArea selectingArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info, R.string.title_activity_my_info);
    }

    @Override
    protected void initView() {
        etFullName = (EditText) findViewById(R.id.etFullName);
        etQQNumber = (EditText) findViewById(R.id.etQQNumber);
        tvEducation = (TextView) findViewById(R.id.tvEducation);
        tvArea = (TextView) findViewById(R.id.tvArea);
        btnOk = (Button) findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                editInfo1();
            }
        });

        linearEducation = findViewById(R.id.linearEducation);
        linearEducation.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The picker gets the current id, which is null before the record loads; its
                // callback replaces both the id and the shown name.
                educationBll.selectingEducation(
                        mActivity,
                        currentDducationId,
                        new EducationSelectedHandler() {
                            @Override
                            public void onOk(EducationItem educationItem) {
                                currentDducationId = educationItem.id;
                                tvEducation.setText(educationItem.name);
                            }
                        }
                );
            }
        });

        // Only looked up here: its click listener is attached in downloadIds once a SelectingArea
        // exists, so taps before a successful load do nothing.
        linearArea = findViewById(R.id.linearArea);

        refreshAll();
    }

    private void editInfo1() {
        // Inputs are trimmed; area is not validated and may be sent empty.
        final String qQNumber = etQQNumber.getText().toString().trim();
        final String fullName = etFullName.getText().toString().trim();
        final String area = tvArea.getText().toString().trim();

        // Checks run in order (name, QQ number, education); the first failing one shows its toast
        // and nothing is sent.
        if (Util.stringIsEmpty(fullName)) {
            toastMakeText("请输入真实姓名");
        } else if (Util.stringIsEmpty(qQNumber)) {
            toastMakeText("请输入QQ号码");
        } else if (currentDducationId == null) {
            toastMakeText("请选择学历");
        } else if (!goLogin()) {
            final ArrayList<String> userIds = new ArrayList<String>();
            userIds.add(currentUser.userId);
            SendUsersByIds sendUsersByIds = new SendUsersByIds(userIds);
            // The submitted record is a freshly fetched copy in which only qq, area, fullName and
            // education are overwritten; every other field goes back as the server returned it.
            sendUsersByIds.send(new ApiReceiveHandler<ReceiveUsersByIds>(mActivity, true) {
                @Override
                public void onSuccess(ReceiveUsersByIds receive) {
                    if (listReceiveNoError(receive)) {
                        final Users submitUsers = receive.result.get(0);
                        submitUsers.qq = qQNumber;
                        submitUsers.area = area;
                        submitUsers.fullName = fullName;
                        submitUsers.education = currentDducationId;
                        editInfo2(submitUsers);
                    } else {
                        tempSaveFailure();
                    }
                }

                @Override
                public void onFailure(String s, Throwable throwable) {
                    tempSaveFailure();
                }

                // Kept empty so the handler stays active while editInfo2 runs
                @Override
                public void onFinish() {

                }

                // With onFinish overridden empty, the base onFinish is reached only through this
                // method on the failure paths; on success editInfo2's own handler takes over.
                private void tempSaveFailure() {
                    showError("保存信息失败");
                    super.onFinish();
                }
            });
        }
    }

    private void editInfo2(final Users submitUsers) {
        SendUsersInfoEdit sendUsersInfoEdit = new SendUsersInfoEdit(submitUsers);
        sendUsersInfoEdit.send(new ApiReceiveHandler<ReceiveUsersInfoEdit>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveUsersInfoEdit receive) {
                // Success needs both no error and a true result; otherwise an error is shown and
                // the activity stays open, so the user can save again.
                if (receiveNoError(receive) && receive.result) {
                    // The broadcast is sent before the success message and finish.
                    Util.sendBroadcast(mActivity,
                            "broadcastUserInfoEditedAction");
                    showSuccessAndFinish("保存信息成功");
                } else {
                    showError("保存信息失败");
                }
            }
        });
    }

    @Override
    public void downloadIds() {
        // When goLogin(10004) returns true nothing is loaded; 10004 is also the result code that
        // onActivityResult answers with a reload.
        if (goLogin(10004)) {
            return;
        }
        super.downloadIds();
        final ArrayList<String> userIds = new ArrayList<String>();
        userIds.add(currentUser.userId);
        SendUsersByIds sendUsersByIds = new SendUsersByIds(userIds);
        sendUsersByIds.send(new ApiReceiveHandler<ReceiveUsersByIds>(mActivity) {
            @Override
            public void onSuccess(ReceiveUsersByIds receive) {
                if (listReceiveNoError(receive)) {
                    // On load the keyboard is opened for the name field and its cursor moved to
                    // the end of the loaded text.
                    Util.showSoftInput(mActivity, etFullName);
                    mContentView.hideEmptyView();
                    currentUsers = receive.result.get(0);
                    etFullName.setText(currentUsers.fullName);
                    StringUtil.cursorEnd(etFullName);
                    etQQNumber.setText(currentUsers.qq);

                    // The server value replaces any earlier pick, and the shown name is looked up
                    // through educationBll from that id.
                    currentDducationId = currentUsers.education;
                    tvEducation.setText(educationBll.educationNameById(currentUsers.education));

                    tvArea.setText(currentUsers.area);
                    // A new selector is made on each successful load; its callback writes only
                    // tvArea, which editInfo1 reads when saving.
                    selectingArea = new SelectingArea(
                            mActivity,
                            currentUsers.area,
                            new SelectingAreaHandler() {
                                @Override
                                public void onOk(String provinceAndCityAndDistrictName) {
                                    tvArea.setText(provinceAndCityAndDistrictName);
                                }
                            }
                    );
                    linearArea.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            selectingArea.show();
                        }
                    });
                } else {
                    // On an error reply the empty view is shown, as on a failed request.
                    mContentView.showEmptyView();
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                mContentView.showEmptyView();
            }
        });
    }

    @Override
    public void refreshAll() {
        downloadIds();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode: a result of 10004 reloads the form and any
        // other result is ignored.
        switch (resultCode) {
            case 10004:
                refreshAll();
                break;
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden before finishing; subBackClick goes through this method, so the
        // back button hides it too.
        Util.hideSoftInput(mActivity);
        super.finish();
    }

    @Override
    public void subBackClick(View view) {
        this.finish();
    }
}
