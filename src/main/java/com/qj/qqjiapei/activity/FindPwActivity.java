/*
 * Password reset screen. The send button checks that the phone field has 11 characters, disables
 * itself, starts a 60-second countdown and requests a reset captcha. The submit button checks the
 * phone, a 6-character captcha and a non-empty password before calling findpass. Both network
 * calls go through HttpManager's Member API, with callbacks that toast the server message or a
 * network-failure text. The countdown lives in mCutdownTimer and mRemainderTime, is cleared when
 * it finishes, and is cancelled in onDestroy.
 */
package com.qj.qqjiapei.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseActivity;
import com.fz.utils.ToastUtils;
import com.fz.utils.ViewUtils;
import com.qj.qqjiapei.R;
import com.qj.qqjiapei.base.MyApplication;
import com.qj.qqjiapei.bean.GetPwdCaptchaRequest;
import com.qj.qqjiapei.bean.GetPwdCaptchaResponse;
import com.qj.qqjiapei.impl.Member;
import com.qj.qqjiapei.net.ACache;
import com.qj.qqjiapei.net.BaseResponse;
import com.qj.qqjiapei.net.HttpManager;
import com.qj.qqjiapei.net.HttpResult.Response;
import com.qj.qqjiapei.view.CustomTextView;

/**
 * 找回密码模块
 */
public class FindPwActivity extends BaseActivity {

    @ViewInject(id = R.id.title_location)
    private CustomTextView road_back;
    @ViewInject(id = R.id.title_title)
    private TextView road_text;
    @ViewInject(id = R.id.edit_cellphone)
    private EditText edit_cellphone;
    @ViewInject(id = R.id.edit_code)
    private EditText edit_code;
    @ViewInject(id = R.id.edit_pwd)
    private EditText edit_pwd;
    @ViewInject(id = R.id.text_sendcode)
    private TextView text_sendcode;
    @ViewInject(id = R.id.text_register)
    private TextView text_register;
    /**
     * Non-null only while a countdown runs; stopTimer sets it back to null so the next send
     * creates a fresh timer.
     */
    private CountDownTimer mCutdownTimer = null;
    /**
     * Seconds shown on the send button, decremented once per tick rather than read from
     * millisUntilFinished; e.g. the first tick shows 59秒.
     */
    private int mRemainderTime = 60;
    private MyApplication myApplication;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pwd_change);
        // Kept for findpass, which reads the token from it.
        myApplication = MyApplication.getInstance();
        road_text.setVisibility(View.VISIBLE);
        road_text.setText("找回密码");
        road_back.setVisibility(View.VISIBLE);
        road_back.setBackgroundResource(R.drawable.ic_back);
    }

    @Override
    protected void initEvent() {
        // Both buttons route to onClick below, which switches on the view id.
        text_sendcode.setOnClickListener(this);
        text_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_sendcode:
                // The phone rule is a length of exactly 11, with any characters accepted; the
                // isEmpty test is already implied by that length.
                if ((TextUtils.isEmpty(edit_cellphone.getText().toString()) == false) && edit_cellphone.getText().toString().length() == 11) {
                    // Disabled so repeated taps cannot request more captchas until onFinish
                    // re-enables it.
                    text_sendcode.setEnabled(false);
                    text_sendcode.setBackgroundColor(getResources().getColor(R.color.default_bule));
                    // 倒数
                    startTimer();
                    // 发送验证码
                    sendCode();
                } else {
                    ViewUtils.shakeViewAndToast(this, edit_cellphone, getString(R.string.toast_nocellphone));
                }
                break;
            case R.id.text_register:
                // Checks run in the order phone, captcha, password, and the first failing field is
                // shaken with its own toast.
                if ((TextUtils.isEmpty(edit_cellphone.getText().toString()) == false) && edit_cellphone.getText().toString().length() == 11) {
                    // The captcha must be exactly 6 characters long.
                    if ((TextUtils.isEmpty(edit_code.getText().toString()) == false) && edit_code.getText().toString().length() == 6) {
                        if (TextUtils.isEmpty(edit_pwd.getText().toString()) == false) {
                            findpass();
                        } else {
                            ViewUtils.shakeViewAndToast(this, edit_pwd, getString(R.string.toast_nopwd));
                        }
                    } else {
                        ViewUtils.shakeViewAndToast(this, edit_code, getString(R.string.toast_nocode));
                    }
                } else {
                    ViewUtils.shakeViewAndToast(this, edit_cellphone, getString(R.string.toast_nocellphone));
                }
                break;
            default:
                break;
        }
    }

    private void startTimer() {
        // The counter is reset on every call, but an existing timer is not restarted; a new
        // 60-second timer with 1-second ticks is built only when the field is null.
        mRemainderTime = 60;
        if (mCutdownTimer == null) {
            mCutdownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    mRemainderTime--;
                    text_sendcode.setText(mRemainderTime + "秒");
                }

                @Override
                public void onFinish() {
                    // Forces the counter to 0 whatever the tick count reached, then restores the
                    // button text, enabled state and color.
                    mRemainderTime = 0;
                    text_sendcode.setText("重新发送");
                    text_sendcode.setEnabled(true);
                    text_sendcode.setBackgroundColor(getResources().getColor(R.color.send_code));
                    // Clearing the field lets the next startTimer build a new timer.
                    stopTimer();
                }
            };
            mCutdownTimer.start();
        }
    }

    private void stopTimer() {
        if (mCutdownTimer != null) {
            mCutdownTimer.cancel();
            mCutdownTimer = null;
        }
    }

    /**
     * 获取密码重置验证码
     */

    protected void sendCode() {
        // Builds a Member API proxy and a request that carries only the phone number.
        Member mMember = HttpManager.getInstance().NewApi(Member.class);
        GetPwdCaptchaRequest mSendCode = new GetPwdCaptchaRequest();
        mSendCode.setCellphone(edit_cellphone.getText().toString());
        // Success also covers replies whose code is not 200; those show the server's message,
        // while code 200 stays silent.
        Response<GetPwdCaptchaResponse> response = new Response<GetPwdCaptchaResponse>() {

            @Override
            public void onSuccess(GetPwdCaptchaResponse obj) {
                Log.e("NetApi GetPwdCaptcha", obj.toString() + "");
                if (obj.getCode() != 200)
                    ToastUtils.showLongToast(obj.getMessage());
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e("NetApi Error", msg);
                ToastUtils.showLongToast("网络链接失败");
            }
        };
        mMember.GetPwdCaptcha(mSendCode).setResponse(response).start();
    }

    /**
     * 重设密码
     */

    protected void findpass() {
        Member mMember = HttpManager.getInstance().NewApi(Member.class);
        // Reuses the captcha request type, now filled with the phone, the application token, the
        // new password and the captcha from the fields.
        GetPwdCaptchaRequest mRegMemberreq = new GetPwdCaptchaRequest();
        mRegMemberreq.setCellphone(edit_cellphone.getText().toString());
        mRegMemberreq.setToken(myApplication.getToken());
        mRegMemberreq.setPassword(edit_pwd.getText().toString());
        mRegMemberreq.setCaptcha(edit_code.getText().toString());
        Response<BaseResponse> response = new Response<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse obj) {
                Log.e("NetApi BaseResponse", obj.toString() + "");
                // Code 200 means the reset succeeded and the user is told to log in with the new
                // password; any other code shows the server's message.
                if (obj.getCode() == 200) {
                    ToastUtils.showLongToast("已重新设置了密码，请使用新密码登录");
                } else ToastUtils.showLongToast(obj.getMessage());
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e("NetApi Error", msg);
                ToastUtils.showLongToast("网络链接失败");
            }
        };
        // The response is cached in ACache for this context for 5 * 60 * 60 seconds (five
        // hours).
        mMember.ResetPwd(mRegMemberreq).setResponse(response).setCache(ACache.get(this)).setSaveTime(5 * 60 * 60)
                .start();
    }

    @Override
    protected void onDestroy() {
        // Cancels any running countdown so its callbacks no longer update text_sendcode after the
        // activity is destroyed.
        stopTimer();
        super.onDestroy();
    }

}
