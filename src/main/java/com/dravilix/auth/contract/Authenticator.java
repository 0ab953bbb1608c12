/*
 * Contract shared by the public facade and its internal implementation: start an authentication
 * request and ask for its outcome.
 */
package com.dravilix.auth.contract;

import com.dravilix.auth.YfAuthentication;

public interface Authenticator {
    public boolean isAuthenticateSucceed();
    public void authenticate(String accessKey, String token, YfAuthentication.AuthCallBack callBack);
}
