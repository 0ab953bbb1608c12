/*
 * Public entry point: a lazily created single instance that forwards every call to one
 * YfAuthenticationInternal and publishes the error codes a callback may receive.
 */
package com.dravilix.auth;

import com.dravilix.auth.contract.Authenticator;
import com.dravilix.auth.internal.YfAuthenticationInternal;

public class YfAuthentication implements Authenticator {

    /**
     * Negative codes are kept for local outcomes; any other non-success status from the server
     * reaches onAuthenticateError unchanged.
     */
    public static final int ERROR_NO_ACCEPTABLE_LIST = -1;
    public static final int ERROR_INVALID_LIST = -2;
    public static final int ERROR_UNKNOWN_RESULT = -3;
    private static YfAuthentication mYfAuth;
    private Authenticator mYfAuthInternal = new YfAuthenticationInternal();

    public static final YfAuthentication getInstance() {
        if(mYfAuth == null){
            mYfAuth = new YfAuthentication();
        }
        return mYfAuth;
    }

    private YfAuthentication(){

    }

    //检查是否有权限接口：
    @Override
    public boolean isAuthenticateSucceed() {
        return mYfAuthInternal.isAuthenticateSucceed();
    }

    //开始鉴权接口
    @Override
    public void authenticate(String accessKey, String token, AuthCallBack callBack) {
        mYfAuthInternal.authenticate(accessKey, token, callBack);
    }

    /**
     * Both methods are called on the worker thread that authenticate starts, not on the caller's
     * thread.
     */
    public interface AuthCallBack {
        void onAuthenticateSuccess();

        //errorCode:
        //-1 ERROR_NO_ACCEPTABLE_LIST, 未取到有效名单.
        //-2 ERROR_INVALID_LIST ,名单解析后无有效规则.
        //-3 ERROR_UNKNOWN_RESULT ,解析出错或未知错误.
        void onAuthenticateError(int errorCode);
    }


}
