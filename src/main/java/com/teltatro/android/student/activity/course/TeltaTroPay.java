/*
 * Pays for the current section's order with a card password. pay checks the entered code, shows a
 * fixed progress bar and requests the order information for the user and section. Only when the
 * sign string, order number and order id are all present does pay2 send the order id with the card
 * code. A successful payment shows a success dialog, whose OK sends two broadcasts and closes the
 * screen. The parallel-loading hooks add no requests and only hide the empty view.
 */
package com.teltatro.android.student.activity.course;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.teltatro.android.student.R;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.model.entity.AliPayInfo;
import com.teltatro.android.student.model.receive.pay.ReceiveGetAliPayInfo;
import com.teltatro.android.student.model.receive.pay.ReceiveOrderPayByCard;
import com.teltatro.android.student.model.send.pay.SendGetAliPayInfo;
import com.teltatro.android.student.model.send.pay.SendOrderPayByCard;
import com.teltatro.android.student.widget.clearedittext.ClearEditText;

import java.util.List;

/**
 * 评测学支付
 */
public class TeltaTroPay extends BaseStudyActivity {

	private ClearEditText etCardCode;
	private Button btnOk;

	/**
	 * Label for the OK button of every message dialog on this screen, read once in initView.
	 */
	private String okText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ping_ce_xue_pay,
				R.string.title_activity_ping_ce_xue_pay);
	}

	@Override
	protected void initView() {
		okText = pcxGetString(R.string.field_ok_title);
		etCardCode = (ClearEditText) findViewById(R.id.etCardCode);
		btnOk = (Button) findViewById(R.id.btnRedBottom);
		btnOk.setText(pcxGetString(R.string.pay));
		btnOk.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				pay(v);
			}
		});
	}

	private void pay(View v) {
		final String cardCode = etCardCode.getText().toString().trim();
		// An empty card password stops here with a toast, and no request is sent.
		if (Util.stringIsEmpty(cardCode)) {
			toastMakeText("请输入密码");
		} else {
			Util.hideSoftInput(mActivity);
			Util.createFixedProgressBar(mActivity,
					pcxGetString(R.string.please_little_waiting));
			SendGetAliPayInfo sender = new SendGetAliPayInfo(
					mValues.userExtend, mValues.userExtend.userId,
					mValues.section.id, true);
			// This handler's onFinish is empty, so the finish step runs only from the error
			// branches that call super.onFinish() or later from the pay2 handler.
			sender.send(new ApiReceiveHandler<ReceiveGetAliPayInfo>(mActivity,
					true) {

				@Override
				public void onSuccess(ReceiveGetAliPayInfo receiveGetAliPayInfo) {
					if (receiveGetAliPayInfo.result != null) {
						AliPayInfo aliPayInfo = receiveGetAliPayInfo.result;
						if (!Util.stringIsEmpty(aliPayInfo.signString)) {
							// Both orderNumber and orderID must be non-empty; of the two, only
							// orderID is sent with the card payment.
							if (!(Util.stringIsEmpty(aliPayInfo.orderNumber) || Util
									.stringIsEmpty(aliPayInfo.orderID))) {
								pay2(aliPayInfo, cardCode);
							} else {
								Util.showMessage(mActivity, "提示",
										"错误的订单编号", false, null, okText, null);
								super.onFinish();
							}
						} else {
							Util.showMessage(mActivity, "提示", "错误的订单信息",
									false, null, okText, null);
							super.onFinish();
						}
					} else {
						Util.showMessage(mActivity, "提示", "读取订单信息失败",
								false, null, okText, null);
						super.onFinish();
					}
				}

				@Override
				public void onFailure(String content, Throwable error) {
					super.onFailure(content, error);
					Util.showMessage(mActivity, "提示", "读取信息失败", false, null,
							okText, null);
				}

				@Override
				public void onFinish() {
				}
			});
		}
	}

	private void pay2(AliPayInfo aliPayInfo, String cardCode) {
		// signString is required above, but only orderID, the card code and the user are sent
		// here.
		SendOrderPayByCard sendOrderPayByCard = new SendOrderPayByCard(
				aliPayInfo.orderID, cardCode, mValues.userExtend);
		sendOrderPayByCard
				.send(new ApiReceiveHandler<ReceiveOrderPayByCard>(mActivity,
						true) {
					@Override
					public void onSuccess(ReceiveOrderPayByCard receive) {
						if (receiveNoError(receive)) {
							// A reply without error whose result is false means the card password
							// was rejected.
							if (receive.result) {
								Util.showSuccess(mContext, "支付成功",
										new OpAfterHandler() {

											@Override
											public void onOk(
													DialogInterface dialog) {
												// Both broadcasts go out, and the screen closes,
												// only after the user taps OK on the success dialog.
												Util.sendBroadcast(
														mActivity,
														"broadcastTeltaTroPaySuccessAfterAction");
												
												Util.sendBroadcast(
														mActivity,
														"broadcastPaySuccessAfterWillRefreshAction");
												finish();
											}
										});
							} else {
								Util.showMessage(mActivity, "提示",
										"支付失败,请检查所输入的密码", false, null, okText,
										null);
							}
						} else {
							Util.showMessage(mActivity, "提示", "支付失败", false,
									null, okText, null);
						}
					}

					@Override
					public void onFailure(String content, Throwable error) {
						super.onFailure(content, error);
						Util.showMessage(mActivity, "提示", "支付失败", false, null,
								okText, null);
					}
				});
	}

	@Override
	protected void addParallels() {
	}

	@Override
	protected void postResult(ParallelAllFinishHandler handler,
			List<Parallel> pResults) {
		mContentView.hideEmptyView();
	}

	@Override
	public boolean isCheckAllowedIntoSection() {
		return false;
	}

	@Override
	public void finish() {
		// Hides the keyboard before the window closes.
		Util.hideSoftInput(mActivity);
		super.finish();
	}

}
