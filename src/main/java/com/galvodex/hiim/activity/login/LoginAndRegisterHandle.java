/*
 * Wraps each account request (login, registration captcha, registration, password reset, mobile
 * check, code check, push switch and logout) in an invoke item. Each is added to the shared
 * HttpRequestAsyncTaskQueue as a text task with request type 0. Every method follows one pattern:
 * a transport failure reports -1 with the failure reason, a parsed result reports its own status
 * and message, and a missing result reports -1 with an empty message. Each callback is skipped
 * when its listener is null. Only login and registration also change application state, storing
 * the nickname and phone number on success.
 */
package com.galvodex.hiim.activity.login;

import android.content.Context;

import com.quavivia.android.http.cache.HttpStreamCache;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.invokeitems.OutLoginInvokeItem;
import com.galvodex.hiim.invokeitems.StartPushInvokeItem;
import com.galvodex.hiim.invokeitems.login.CheckCodeInvokeItem;
import com.galvodex.hiim.invokeitems.login.CheckMobileInvokeItem;
import com.galvodex.hiim.invokeitems.login.ForgetPwdInvokeItem;
import com.galvodex.hiim.invokeitems.login.LoginInvokItem;
import com.galvodex.hiim.invokeitems.login.RegisterInvokeItme;
import com.galvodex.hiim.invokeitems.login.ResendCaptchaInvokeItem;

/**
 * 登录注册业务
 */
public class LoginAndRegisterHandle {
    /**
     * 登录接口回调
     */
    public interface ILoginResultListener {
     /**
      * status is the server status, or -1 on failure or a missing result. The entity is null in
      * both of those cases and whenever the server sent none.
      */
     void onLoginResult(int status, String msg, QYXUserEntity mQyxUserEntity);
    }

    /**
     * 登录请求
     *
     * @param account 账号
     * @param pwd 密码
     * @param aeskey AES秘钥
     * @param context 上下文
     * @param mILoginResultListener 返回结果
     */
    public void loginApp(final String account, String pwd, String aeskey, Context context, final ILoginResultListener mILoginResultListener) {
        // The context, account, password and AES key all go into the invoke item, which builds the
        // actual request.
        LoginInvokItem loginInvokItem = new LoginInvokItem(context, account, pwd, aeskey);
        // OnProgress is left empty here and in every other method, so callers hear only about
        // completion.
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(loginInvokItem).SetRequestType(0), new OnHttpRequestTextListener() {
            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {
            }
            @Override
            public void OnFail(boolean isCache, String reason) {
                // No user entity is passed on failure, and LoginActivity then shows the reason in
                // a toast.
                if (mILoginResultListener != null) mILoginResultListener.onLoginResult(-1, reason, null);
            }
            @Override
            public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
                // Device registration runs on every OnSuccess, before the result is read and
                // whatever status follows.
                QYXApplication.getInstance_2().regDeviceNo();
                LoginInvokItem.LoginInvokItemResult result = ((LoginInvokItem) item).getOutput();
                if (result != null) {
                    if (result.status == 0) {
                        // Clears the cached normal and big avatar bitmaps for the current customer
                        // id (second argument 1), so they are fetched again.
                        HttpStreamCache.getInstance().ClearCacheBitmap(APIConfiguration.getAvatarUrlNormal(QYXApplication.getCustId(),1));
                        HttpStreamCache.getInstance().ClearCacheBitmap(APIConfiguration.getAvatarUrlBig(QYXApplication.getCustId(),1));
                        // On status 0, the nickname and the account typed at login are stored.
                        // LoginActivity.onCreate reads this phone number back to prefill its
                        // field.
                        QYXApplication.config.setUserName(result.user.nickname);
                        QYXApplication.setUserMobilePhone(account);
                    }
                    // Non-zero statuses such as 1102 pass through unchanged for the caller to
                    // interpret.
                    if (mILoginResultListener != null) mILoginResultListener.onLoginResult(result.status, result.msg, result.user);
                } else {
                    if (mILoginResultListener != null) mILoginResultListener.onLoginResult(-1, "", null);
                }
            }
        });
    }

    /**
     * 获取注册验证码
     *
     * @param phoneNum 手机号码
     * @param mIRegisterCaptchaResultListener 返回结果
     */
    public void getRegisterCaptcha(String phoneNum, final IRegisterCaptchaResultListener mIRegisterCaptchaResultListener) {
        // The captcha request carries only the phone number.
        ResendCaptchaInvokeItem resendCaptchaInvokeItem = new ResendCaptchaInvokeItem(phoneNum);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(resendCaptchaInvokeItem).SetRequestType(0), new OnHttpRequestTextListener() {
            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {
            }
            @Override
            public void OnFail(boolean isCache, String reason) {
                // Failure reports an empty verification code rather than null.
                if (mIRegisterCaptchaResultListener != null) mIRegisterCaptchaResultListener.onRegisterCaptchaResult(-1, reason, "");
            }
            @Override
            public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
                ResendCaptchaInvokeItem.ResendCaptchaResult result = ((ResendCaptchaInvokeItem) item).getOutput();
                if (result != null) {
                    // vercode is passed back as the server returned it, together with status and
                    // msg.
                    if (mIRegisterCaptchaResultListener != null) mIRegisterCaptchaResultListener.onRegisterCaptchaResult(result.status, result.msg, result.vercode);
                } else {
                    if (mIRegisterCaptchaResultListener != null) mIRegisterCaptchaResultListener.onRegisterCaptchaResult(-1, "", "");
                }
            }
        });
    }

    /**
     * 获取注册验证码接口回调
     */
    public interface IRegisterCaptchaResultListener {
     /**
      * vercode is an empty string on failure or when no result was parsed.
      */
     void onRegisterCaptchaResult(int status, String msg, String vercode);
    }

    /**
     * 注册账号请求
     *
     * @param mobile_phone 手机号码
     * @param pwd 密码
     * @param phone_validate_code 短信验证码
     * @param aeskey AES秘钥
     * @param mILoginResultListener 返回结果
     */
    public void registerApp(final String mobile_phone, String pwd, String phone_validate_code, String aeskey, final ILoginResultListener mILoginResultListener) {
        RegisterInvokeItme registerInvokeItme = new RegisterInvokeItme(mobile_phone, pwd, phone_validate_code, aeskey);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(registerInvokeItme).SetRequestType(0), new OnHttpRequestTextListener() {
            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {
            }
            @Override
            public void OnFail(boolean isCache, String reason) {
                // Unlike the other methods, a failure here also shows the reason as an application
                // toast before the listener runs.
                QYXApplication.showToast(reason);
                if (mILoginResultListener != null) mILoginResultListener.onLoginResult(-1, reason, null);
            }
            @Override
            public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
                RegisterInvokeItme.RegisterInvokeItmeResult result = ((RegisterInvokeItme) item).getOutput();
                if (result != null) {
                    // Nickname and phone are stored only when status is 0 and a user entity came
                    // back. The listener still receives whatever status, message and entity
                    // arrived.
                    if (result.mQYXUserEntity != null&&result.status==0) {
                         QYXApplication.config.setUserName(result.mQYXUserEntity.nickname);
                        QYXApplication.setUserMobilePhone(mobile_phone);
                    }
                    if (mILoginResultListener != null)mILoginResultListener.onLoginResult(result.status,  result.msg, result.mQYXUserEntity);
                } else {
                    if (mILoginResultListener != null) mILoginResultListener.onLoginResult(-1, "", null);
                }
            }
        });
    }

    /**
     * 重置密码请求
     *
     * @param mobile_phone 手机号码
     * @param phone_validate_code 短信验证码
     * @param new_password 新密码
     * @param mIResetPwdResultListener 请求结果回调
     */
    public void resetPwd(String mobile_phone, String phone_validate_code, String new_password, final IResetPwdResultListener mIResetPwdResultListener) {
        // Sends the phone, the SMS code and the new password, and the listener gets back only
        // status and message.
        ForgetPwdInvokeItem forgetPwdInvokeItem = new ForgetPwdInvokeItem(mobile_phone, phone_validate_code, new_password);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(forgetPwdInvokeItem).SetRequestType(0), new OnHttpRequestTextListener() {
            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {
            }
            @Override
            public void OnFail(boolean isCache, String reason) {
                if (mIResetPwdResultListener != null) mIResetPwdResultListener.onResult(-1, reason);
            }
            @Override
            public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
                ForgetPwdInvokeItem.ForgetPwdInvokeItemResult result = ((ForgetPwdInvokeItem) item).getOutput();
                if (result != null) {
                    if (mIResetPwdResultListener != null)mIResetPwdResultListener.onResult(result.status, result.msg);
                } else {
                    if (mIResetPwdResultListener != null)mIResetPwdResultListener.onResult(-1, "");
                }
            }
        });
    }

    /**
     * 重置密码接口回调
     */
    public interface IResetPwdResultListener {
     /**
      * Also used by checkMobileIsRegister, whose result has the same status-and-message shape.
      */
     void onResult(int status, String msg);
    }

    /**
     * 校验手机号码
     *
     * @param mobile_phone 手机号码
     * @param mIResetPwdResultListener 请求结果回调
     */
    public void checkMobileIsRegister(String mobile_phone, final IResetPwdResultListener mIResetPwdResultListener) {
       // Reuses IResetPwdResultListener and forwards the server's raw status and message.
       CheckMobileInvokeItem checkMobileInvokeItem = new CheckMobileInvokeItem(mobile_phone);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(checkMobileInvokeItem).SetRequestType(0), new OnHttpRequestTextListener() {
            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {
            }
            @Override
            public void OnFail(boolean isCache, String reason) {
                if (mIResetPwdResultListener != null) mIResetPwdResultListener.onResult(-1, reason);
            }
            @Override
            public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
               CheckMobileInvokeItem.CheckMobileInvokeItemResult result = ((CheckMobileInvokeItem) item).getOutput();
                if (result != null) {
                    if (mIResetPwdResultListener != null)mIResetPwdResultListener.onResult(result.status, result.msg);
                } else {
                    if (mIResetPwdResultListener != null)mIResetPwdResultListener.onResult(-1, "");
                }
            }
        });
    }

    /**
     * 校验短信验证码
     *
     * @param mobile_phone 手机号码
     * @param phone_validate_code 短信验证码
     * @param mICheckCodeResultListener 请求结果回调
     */
    public void checkCode(String mobile_phone, String phone_validate_code, final ICheckCodeResultListener mICheckCodeResultListener) {
        CheckCodeInvokeItem checkCodeInvokeItem = new CheckCodeInvokeItem(mobile_phone, phone_validate_code);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(checkCodeInvokeItem).SetRequestType(0), new OnHttpRequestTextListener() {
            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {
            }
            @Override
            public void OnFail(boolean isCache, String reason) {
                if (mICheckCodeResultListener != null) mICheckCodeResultListener.onResult(-1, reason);
            }
            @Override
            public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
                CheckCodeInvokeItem.CheckCodeInvokeItemResult result = ((CheckCodeInvokeItem) item).getOutput();
                if (result != null) {
                    if (mICheckCodeResultListener != null)mICheckCodeResultListener.onResult(result.status, result.msg);
                } else {
                    if (mICheckCodeResultListener != null)mICheckCodeResultListener.onResult(-1, "");
                }
            }
        });
    }

    /**
     * 校验接口回调
     */
    public interface ICheckCodeResultListener {
     void onResult(int status, String msg);
    }

    /**
     * 开启推送服务
     *
     * @param is_start 是否开启
     * @param content 内容
     * @param mIStartPushResultListener 请求结果回调
     */
    public void startPush(boolean is_start, String content, final IStartPushResultListener mIStartPushResultListener) {
        // is_start and content go into the request unchanged.
        StartPushInvokeItem startPushInvokeItem = new StartPushInvokeItem(is_start, content);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(startPushInvokeItem).SetRequestType(0), new OnHttpRequestTextListener() {
            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {
            }
            @Override
            public void OnFail(boolean isCache, String reason) {
                if (mIStartPushResultListener != null) mIStartPushResultListener.onResult(-1, reason);
            }
            @Override
            public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
                StartPushInvokeItem.StartPushInvokeItemResult result = ((StartPushInvokeItem) item).getOutput();
                if (result != null) {
                    if (mIStartPushResultListener != null)mIStartPushResultListener.onResult(result.status, result.msg);
                } else {
                    if (mIStartPushResultListener != null)mIStartPushResultListener.onResult(-1, "");
                }
            }
        });
    }

    /**
     * 开启推送服务接口回调
     */
    public interface IStartPushResultListener {
       void onResult(int status, String msg);
    }

    /**
     * 退出登录请求
     *
     * @param mIOutLoginResultListener 请求结果回调
     */
    public void outLogin(final IOutLoginResultListener mIOutLoginResultListener) {
        // The logout request takes no arguments. This method clears no local login state and only
        // forwards the server reply.
        OutLoginInvokeItem outLoginInvokeItem = new OutLoginInvokeItem();
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(outLoginInvokeItem).SetRequestType(0), new OnHttpRequestTextListener() {
            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {
            }
            @Override
            public void OnFail(boolean isCache, String reason) {
                if (mIOutLoginResultListener != null) mIOutLoginResultListener.onResult(-1, reason);
            }
            @Override
            public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
              OutLoginInvokeItem.OutLoginInvokeItemResult result = ((OutLoginInvokeItem) item).getOutput();
                if (result != null) {
                    if (mIOutLoginResultListener != null)mIOutLoginResultListener.onResult(result.status, result.msg);
                } else {
                    if (mIOutLoginResultListener != null)mIOutLoginResultListener.onResult(-1, "");
                }
            }
        });
    }

    /**
     * 退出登录请求接口回调
     */
    public interface IOutLoginResultListener {
    /**
     * Follows the same -1 convention as the other listeners: -1 with the reason on failure, and -1
     * with an empty message when nothing was parsed.
     */
    void onResult(int status, String msg);
    }
}
