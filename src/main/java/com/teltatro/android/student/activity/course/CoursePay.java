/*
 * Activity that shows an order summary for a course section and takes payment through the Alipay
 * SDK or a study-card sub-page. On load, a parallel request fetches the order and signed pay
 * string, and postResult fills the order rows or closes the page on bad data. Pressing the button
 * re-fetches the order, runs the blocking SDK call on a worker thread and returns its result to
 * mHandler on the main thread. A 9000 status then polls the server with delayed retries. The
 * fields aliPayInfo, sendCount and isPayOk are shared by these steps and decide which broadcast
 * finish() sends.
 */
package com.teltatro.android.student.activity.course;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.teltatro.android.student.R;
import com.teltatro.android.student.adapter.PaymentMethodAdapter;
import com.teltatro.android.student.base.BaseStudyActivity;
import com.teltatro.android.student.bll.CourseBll;
import com.teltatro.android.student.common.DateUtil;
import com.teltatro.android.student.common.NumberUtil;
import com.teltatro.android.student.common.StringUtil;
import com.teltatro.android.student.common.Util;
import com.teltatro.android.student.handler.ApiReceiveHandler;
import com.teltatro.android.student.handler.OnSingleClickListener;
import com.teltatro.android.student.handler.OnSingleItemClickListener;
import com.teltatro.android.student.handler.OpAfterHandler;
import com.teltatro.android.student.handler.parallelapi.Parallel;
import com.teltatro.android.student.handler.parallelapi.ParallelAllFinishHandler;
import com.teltatro.android.student.model.entity.AliPayInfo;
import com.teltatro.android.student.model.entity.KeyValuePair;
import com.teltatro.android.student.model.entity.extend.PaymentMethod;
import com.teltatro.android.student.model.receive.pay.ReceiveGetAliPayInfo;
import com.teltatro.android.student.model.receive.pay.ReceiveQueryAliPayOrderState;
import com.teltatro.android.student.model.send.pay.SendGetAliPayInfo;
import com.teltatro.android.student.model.send.pay.SendQueryAliPayOrderState;
import com.teltatro.android.student.widget.checkimage.CheckImage;
import com.teltatro.android.student.widget.pcxpager.PcxPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付页面
 */
public class CoursePay extends BaseStudyActivity {

    private View linearOrderNo;
    private View linearItemName;
    private View linearPrice;
    private TextView tvTotal;
    private TextView tvTips;

    private Button btnOk;

    /**
     * Tag linking the request queued in addParallels to the lookup of its reply in postResult;
     * both must use this same value.
     */
    private String keyGetAliPayInfo = "keyGetAliPayInfo";

    private CourseBll courseBll = new CourseBll();

    /**
     * Number of order-state queries made so far in the current poll. It starts at -1 so that the
     * pre-increment in checkAliPayOrderState makes the first query count 0.
     */
    private int sendCount = -1;

    private String checkPayFailResultTips = "检查支付结果失败";
    private String checkPayCheckingResultTips = "支付结果确认中";
    private String okText;

    /**
     * With sendCount reset to -1, queries run with counts 0, 1, 2 and 3. Only the query at count 3
     * stops the retries, so at most four queries are sent per payment.
     */
    private int maxCheckCount = 3;
    
    private PcxPager mPcxPager;
    private PaymentMethodAdapter<PaymentMethod> paymentMethodAdapter = null;

    /**
     * Once registered in initView, an incoming broadcast marks the order as paid before closing,
     * so finish() skips the cancel-or-fail broadcast.
     */
    private BroadcastReceiver broadcastReceiverTeltaTroPaySuccess = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            isPayOk = true;
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_pay, R.string.title_activity_course_pay);
    }

    @Override
    protected void initView() {
        okText = pcxGetString(R.string.field_ok_title);
        // The receiver is registered here and unregistered in finish(), so each page instance
        // pairs one registration with one removal.
        Util.registerBroadcastReceiver(mActivity, broadcastReceiverTeltaTroPaySuccess,
                "broadcastTeltaTroPaySuccessAfterAction");
        linearOrderNo = (View) findViewById(R.id.linearOrderNo);
        linearItemName = (View) findViewById(R.id.linearItemName);
        linearPrice = (View) findViewById(R.id.linearPrice);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvTips = (TextView) findViewById(R.id.tvTips);
        btnOk = (Button) findViewById(R.id.btnRedBottom);

        btnOk.setText(pcxGetString(R.string.pay_now));
        mContentView.setEmptyMessage(pcxGetString(R.string.api_read_fail_reload));
        btnOk.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                pay(v);
            }
        });
        
        //支付方式
        ArrayList<PaymentMethod> methods = new ArrayList<>();
        methods.add(new PaymentMethod(R.drawable.icon_payment_method_alypay, "支付宝支付",
                "推荐有支付宝账号的用户使用", 1));
        methods.add(new PaymentMethod(R.drawable.icon_payment_method_pincexue, "学习卡支付",
                "输入学习卡的密码进行支付", 3));
        
        paymentMethodAdapter = new PaymentMethodAdapter<PaymentMethod>(mContext, methods);
        mPcxPager = new PcxPager<>(mActivity, paymentMethodAdapter);
        mPcxPager.setRefreshEnabled(false);
        mPcxPager.autoHeightSameRow();
        mPcxPager.setOnItemClickListener(new OnSingleItemClickListener(0) {

            @Override
            public void onSingleItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckImage.clickToChecked(paymentMethodAdapter, (ListView) parent, view);
            }
        });
        // Preselects the study-card entry, data index 1, clicked as 2 behind the list's header
        // row. Without a selection, pay() asks the user to choose a payment method.
        mPcxPager.performItemClick(2);
    }

    @Override
    protected void addParallels() {
        // The final false argument differs from the true sent in aliPay. This load-time request
        // only feeds the summary shown in postResult.
        SendGetAliPayInfo sendGetAliPayInfo = new SendGetAliPayInfo(mValues.userExtend,
                mValues.userExtend.userId, mValues.section.id, false);
        Parallel parallel = new Parallel<>(sendGetAliPayInfo,
                ReceiveGetAliPayInfo.class, keyGetAliPayInfo);
        mParallels.add(parallel);
    }

    @Override
    public boolean isCheckAllowedIntoSection() {
        return false;
    }

    @Override
    protected void postResult(ParallelAllFinishHandler handler, List<Parallel> pResults) {
        // Looked up by the same key registered in addParallels; a missing or failed reply takes
        // the reload branch at the bottom.
        final ReceiveGetAliPayInfo receiveGetAliPayInfo = (ReceiveGetAliPayInfo) handler
                .getReceive(pResults, keyGetAliPayInfo);

        // All three fields must be present before anything is shown: the signed string, then the
        // order number and order ID. Each missing piece closes the page with its own message, but
        // a request error only shows the empty view so the user can reload.
        if (receiveNoError(receiveGetAliPayInfo)) {
            if (receiveGetAliPayInfo.result != null) {
                aliPayInfo = receiveGetAliPayInfo.result;
                if (!Util.stringIsEmpty(aliPayInfo.signString)) {
                    if (!Util.stringIsEmpty(aliPayInfo.orderNumber)
                            && !Util.stringIsEmpty(aliPayInfo.orderID)) {

                        double orderPrice = aliPayInfo.totalFee;
                        final String outTradeNo = aliPayInfo.orderNumber;
                        // The allowed minutes are converted to seconds for DateUtil, which splits
                        // them into a number (ext1) and a unit (ext2). A parsed value of 0 or less
                        // selects the trial-ended wording instead of the remaining-time wording.
                        KeyValuePair tempKeyValuePair = DateUtil
                                .secondToShortString(mValues.userExtend.allowedUseMin.intValue() * 60);
                        int remainingTime = NumberUtil.stringToInt(tempKeyValuePair.ext1, 0);
                        String tips = remainingTime <= 0 ? "你的试用期已经结束"
                                : "你还剩余"
                                        + remainingTime
                                        + tempKeyValuePair.ext2
                                        + "试用期";
                        tips = tips + "，支付成功后，系统将自动为你开通课程学习权限。";

                        ((TextView) linearOrderNo.findViewById(R.id.tvTitle)).setText("订单编号:");
                        ((TextView) linearOrderNo.findViewById(R.id.tvText)).setText(outTradeNo);
                        ((TextView) linearItemName.findViewById(R.id.tvTitle)).setText("商品名称:");
                        ((TextView) linearItemName.findViewById(R.id.tvText)).setText(mValues.course.courseName
                                        + "("
                                        + mValues.section.sectionName
                                        + ")");
                        ((TextView) linearPrice.findViewById(R.id.tvTitle)).setText("商品价格:");
                        TextView tvItemPrice = ((TextView) linearPrice.findViewById(R.id.tvText));

                        // Price is rendered as HTML so it shows in bold red. The same formatted
                        // amount fills both the item row and the total line.
                        StringUtil.displayHtml(tvItemPrice,
                                "<font color='red' style='font-weight:bold;'>"
                                        + courseBll.formatPrice(orderPrice) + "</font>");
                        StringUtil.displayHtml(tvTotal, "应付金额: <font color='red' style='font-weight:bold;'>"
                                + courseBll.formatPrice(orderPrice) + "</font> 元");
                        tvTips.setText(tips);
                        // The content stays behind the empty view until this point, so only a
                        // fully checked order is ever displayed.
                        mContentView.hideEmptyView();
                    }
                    else {
                        showErrorAndFinish("错误的订单编号");
                    }
                }
                else {
                    showErrorAndFinish("错误的订单信息");
                }
            }
            else {
                showErrorAndFinish("读取订单信息失败");
            }
        }
        else {
            mContentView.showEmptyView(pcxGetString(R.string.api_read_order_info_fail_reload));
        }
    }

    /**
     * The Handler is created here, so it binds to the looper of whichever thread calls this
     * method. A random wait of about 4.5 to 7.5 seconds comes before each query, including the
     * first one.
     */
    private void delayedCheckAliPayOrderState() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAliPayOrderState();
            }
        }, NumberUtil.randomBetween(4500, 7500));
    }

    /**
     * One step of the server-side confirmation poll. It uses the order number saved in aliPayInfo,
     * which the latest aliPay response sets.
     */
    private void checkAliPayOrderState() {
        sendCount++;
        SendQueryAliPayOrderState sender = new SendQueryAliPayOrderState(mValues.userExtend,
                aliPayInfo.orderNumber);
        // Success, an error reply and a transport failure all follow the same rule. Below
        // maxCheckCount another delayed query is scheduled; at the limit the failure dialog is
        // shown.
        sender.send(new ApiReceiveHandler<ReceiveQueryAliPayOrderState>(mActivity, true) {
            @Override
            public void onSuccess(ReceiveQueryAliPayOrderState receive) {
                if (receiveNoError(receive) && receive.result != null) {
                    if (receive.result.successFlag) {
                        // The paid flag is set before showSuccessAndFinish, so finish() will not
                        // broadcast a cancel. The refresh broadcast lets other screens update.
                        isPayOk = true;
                        Util.sendBroadcast(mActivity, "broadcastPaySuccessAfterWillRefreshAction");
                        closeProgressBar();
                        showSuccessAndFinish("支付成功");
                    }
                    else {
                        if (sendCount < maxCheckCount) {
                            delayedCheckAliPayOrderState();
                        }
                        else {
                            // Calls the handler's own onFinish, which the empty override below
                            // suppresses on every reply. It is invoked only once the poll gives
                            // up.
                            super.onFinish();
                            showMessageFailResult();
                        }
                    }
                }
                else {
                    if (sendCount < maxCheckCount) {
                        delayedCheckAliPayOrderState();
                    }
                    else {
                        super.onFinish();
                        showMessageFailResult();
                    }
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                if (sendCount < maxCheckCount) {
                    delayedCheckAliPayOrderState();
                }
                else {
                    super.onFailure(s, throwable);
                    showMessageFailResult();
                }
            }

            // Left empty so the base completion step does not run after each individual query
            // while the fixed progress bar stays up across retries.
            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Confirming the dialog closes the page. Since isPayOk is still false, finish() sends the
     * cancel-or-fail broadcast.
     */
    private void showMessageFailResult() {
        Util.showMessage(mActivity, "提示", checkPayFailResultTips, false, new OpAfterHandler() {

            @Override
            public void onOk(DialogInterface dialog) {
                super.onOk(dialog);
                finish();
            }

        }, okText, null);
    }

    /**
     * Message code posted by the worker thread in aliPay when PayTask returns.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = null;
                    try {
                        // A result string that PayResult cannot parse leaves payResult null. The
                        // user then sees the failure dialog both in the catch block and in the
                        // null branch below.
                        payResult = new PayResult((String) msg.obj);
                    }
                    catch (Exception e) {
                        Util.showMessage(mContext, "提示", "支付失败", false, null, okText, null);
                    }

                    if (payResult != null) {
                        payResult.getResult();

                        String resultStatus = payResult.getResultStatus();

                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 向服务端轮询确认订单状态
                            sendCount = -1;
                            Util.createFixedProgressBar(
                                    mActivity,
                                    "正在确认支付结果...");
                            delayedCheckAliPayOrderState();
                        }
                        else {
                            // 支付结果确认中
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Util.showMessage(mContext, "提示", checkPayCheckingResultTips,
                                        false, new OpAfterHandler() {
                                            @Override
                                            public void onOk(DialogInterface dialog) {
                                                super.onOk(dialog);
                                                finish();
                                            }
                                        }, okText, null);
                            }
                            else {
                                // 该笔订单支付失败
                                Util.showMessage(mContext, "提示", "支付失败", false, null, okText, null);
                            }
                        }
                    }
                    else {
                        Util.showMessage(mContext, "提示", "支付失败", false, null, okText, null);
                    }
                    break;
                }
                // Any message code other than SDK_PAY_FLAG closes the page with the
                // pending-confirmation text; aliPay only ever posts SDK_PAY_FLAG.
                default:
                    showSuccessAndFinish(checkPayCheckingResultTips);
                    break;
            }
        };
    };

    /**
     * Dispatches on the code of the row at the adapter's currentPosition.
     */
    public void pay(View v) {
        
        PaymentMethod currentPaymentMethod = null;
        
        // An exception while reading the selection is logged and treated the same as no selection,
        // giving the choose-a-method prompt.
        try {
            currentPaymentMethod = ((PaymentMethod)paymentMethodAdapter
                    .getItem(paymentMethodAdapter.currentPosition));
        } catch (Exception ex) {
            Util.doException(ex);
        }
        
        if(currentPaymentMethod == null) {
            Util.showMessage(mActivity, "提示", "请选择支付方式", false, null, okText, null);
        } else {
            switch (currentPaymentMethod.code) {
            //支付宝支付
            case 1:
                aliPay(v);
                break;

            //学习卡支付
            case 3:
                teltaTroPay(v);
                break;

            default:
                Util.showMessage(mActivity, "提示", "请选择支付方式", false, null, okText, null);
                break;
            }
        }
    }
    
    /**
     * 学习卡支付
     */
    private void teltaTroPay(View v) {
        // Opens the study-card page. The receiver registered in initView reacts to the
        // broadcastTeltaTroPaySuccessAfterAction broadcast by marking this page paid and closing
        // it.
        startStudySubActivity(TeltaTroPay.class);
    }

    /**
     * Order data written by both postResult and aliPay. checkAliPayOrderState reads its
     * orderNumber, so polling always targets the most recently fetched order.
     */
    AliPayInfo aliPayInfo = null;

    /**
     * 支付宝支付
     */
    private void aliPay(View v) {
        
        // The fixed progress bar covers the order fetch; the cancel calls in finish() dismiss it
        // when the page closes.
        Util.createFixedProgressBar(mActivity, pcxGetString(R.string.please_little_waiting));
        
        // A fresh order is requested with true as the last argument instead of reusing the one
        // loaded at startup. Its fields are checked in the same order as in postResult, but
        // failures only show a dialog instead of closing the page.
        SendGetAliPayInfo sender = new SendGetAliPayInfo(mValues.userExtend,
                mValues.userExtend.userId, mValues.section.id, true);
        sender.send(new ApiReceiveHandler<ReceiveGetAliPayInfo>(mActivity, true) {
          
            @Override
            public void onSuccess(ReceiveGetAliPayInfo receiveGetAliPayInfo) {
                if (receiveGetAliPayInfo.result != null) {
                    aliPayInfo = receiveGetAliPayInfo.result;
                    if (!Util.stringIsEmpty(aliPayInfo.signString)) {
                        if (!Util.stringIsEmpty(aliPayInfo.orderNumber)
                                && !Util.stringIsEmpty(aliPayInfo.orderID)) {

                            // PayTask.pay blocks until the Alipay flow returns, so it runs on a
                            // new thread. The result string goes back to the main thread through
                            // mHandler rather than touching views here.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask aliPay = new PayTask(mActivity);
                                    // 调用支付接口，获取支付结果
                                    String result = aliPay.pay(aliPayInfo.signString, false);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                        else {
                            Util.showMessage(mActivity, "提示", "错误的订单编号", false, null, okText,
                                    null);
                        }
                    }
                    else {
                        Util.showMessage(mActivity, "提示", "错误的订单信息", false, null, okText,
                                null);
                    }
                }
                else {
                    Util.showMessage(mActivity, "提示", "读取订单信息失败", false, null, okText,
                            null);
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                // The base failure handling runs first, then a generic dialog is shown; the page
                // stays open so the user can press pay again.
                super.onFailure(s, throwable);
                Util.showMessage(mActivity, "提示", "读取信息失败", false, null,
                        okText, null);
            }
            
            
        });
    }

    /**
     * True once payment is confirmed by the poll or by the study-card broadcast. finish() reads it
     * to decide whether to announce a cancel or failure.
     */
    private boolean isPayOk = false;

    @Override
    public void finish() {
        // Every close path goes through here, so the receiver is always removed. Listeners get
        // broadcastCancelOrPayFailAction unless isPayOk was set first, and any open progress
        // indicators are dismissed before the activity finishes.
        Util.unregisterReceiver(mActivity, broadcastReceiverTeltaTroPaySuccess);
        if (!isPayOk) {
            Util.sendBroadcast(mActivity, "broadcastCancelOrPayFailAction");
        }
        cancelFixedProgress();
        cancelProgress();
        super.finish();
    }
}
