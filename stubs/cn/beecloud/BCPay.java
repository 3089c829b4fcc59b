// Stand-in for the BeeCloud payment SDK (not served here; no payment service is reachable from
// this build): a payment request returns at once and is answered on another thread, unpaid
// ("FAIL"): PARAM_INVALID for a malformed request, APP_NOT_CONFIGURED without app id and secret,
// else PAY_SERVICE_UNREACHABLE. Only setNextResultForTest, called by a test, makes it answer
// otherwise.
package cn.beecloud;

import android.content.Context;
import android.text.TextUtils;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicReference;

public class BCPay {

    public static final int ERR_CODE_PARAM_INVALID = 1;
    public static final int ERR_CODE_APP_NOT_CONFIGURED = 2;
    public static final int ERR_CODE_PAY_SERVICE_UNREACHABLE = 3;

    public static final String ERR_MSG_PARAM_INVALID = "PARAM_INVALID";
    public static final String ERR_MSG_APP_NOT_CONFIGURED = "APP_NOT_CONFIGURED";
    public static final String ERR_MSG_PAY_SERVICE_UNREACHABLE = "PAY_SERVICE_UNREACHABLE";

    private static final BCPay INSTANCE = new BCPay();

    /** Set by a test only: the answer to the next well-formed request, used once. */
    private static final AtomicReference<BCPayResult> nextResultForTest =
            new AtomicReference<>();

    private final ExecutorService answerThread = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "BCPay");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private BCPay() {
    }

    /**
     * The one BCPay of the process (the stand-in needs no context).
     */
    public static BCPay getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * For tests only: the next request that passes the checks (parameters, app id and secret) is
     * answered with result instead of PAY_SERVICE_UNREACHABLE. null clears it.
     */
    public static void setNextResultForTest(BCPayResult result) {
        nextResultForTest.set(result);
    }

    /**
     * Asks for an Alipay payment of billTotalFee (in fen, positive) for the bill billNum titled
     * billTitle; optional is extra data kept with the bill (may be null). Returns at once;
     * callback hears a BCPayResult on another thread.
     */
    public void reqAliPaymentAsync(final String billTitle, final Integer billTotalFee,
                                   final String billNum, final Map<String, String> optional,
                                   final BCCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
        answerThread.execute(new Runnable() {
            @Override
            public void run() {
                callback.done(answer(billTitle, billTotalFee, billNum));
            }
        });
    }

    private static BCPayResult answer(String billTitle, Integer billTotalFee, String billNum) {
        String invalid = null;
        if (TextUtils.isEmpty(billTitle)) {
            invalid = "账单标题为空";
        } else if (billTotalFee == null || billTotalFee <= 0) {
            invalid = "支付金额须为正数（单位：分），收到 " + billTotalFee;
        } else if (TextUtils.isEmpty(billNum)) {
            invalid = "订单号为空";
        }
        if (invalid != null) {
            return fail(ERR_CODE_PARAM_INVALID, ERR_MSG_PARAM_INVALID, "支付参数无效：" + invalid);
        }
        if (!BeeCloud.hasAppIdAndSecret()) {
            return fail(ERR_CODE_APP_NOT_CONFIGURED, ERR_MSG_APP_NOT_CONFIGURED,
                    "未设置 BeeCloud 应用 ID 或密钥");
        }
        BCPayResult forTest = nextResultForTest.getAndSet(null);
        if (forTest != null) {
            return forTest;
        }
        String service = BeeCloud.isSandbox() ? "测试支付服务" : "支付服务";
        return fail(ERR_CODE_PAY_SERVICE_UNREACHABLE, ERR_MSG_PAY_SERVICE_UNREACHABLE,
                "无法连接" + service + "，未发起支付");
    }

    private static BCPayResult fail(int errCode, String errMsg, String detailInfo) {
        return new BCPayResult(BCPayResult.RESULT_FAIL, errCode, errMsg, detailInfo, null);
    }
}
