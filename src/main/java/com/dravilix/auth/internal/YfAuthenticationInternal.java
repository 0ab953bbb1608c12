/*
 * Runs the real authentication: authenticate packs the access key and token into a JSON request
 * and starts a thread, which sends it through the native sdkAuth call and turns the reply into
 * rules via AuthRuleBuilder. The flags, the request body and the stored callback are shared
 * between the caller's thread and that worker thread. While a request is pending, and whenever the
 * committed rules still allow everything, AuthManager lets all checks pass.
 */
package com.dravilix.auth.internal;

import android.util.Log;

import com.dravilix.auth.YfAuthentication;
import com.dravilix.auth.contract.Authenticator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YfAuthenticationInternal implements Authenticator {


    private boolean authPending = false;
    /**
     * Once true it stays true, because authenticate then returns before starting another request.
     */
    private boolean authSucceed;
    private int errorCode = 0;
    private YfAuthentication.AuthCallBack callBack;
    private JSONObject authJson;
    private String requestBody;
    private String response;

    static {
        // Loads the native library behind sdkAuth when the class is first initialised.
        System.loadLibrary("yfauth");
    }

    @Override
    public boolean isAuthenticateSucceed(){
        // True from the moment a request starts until a parsed server status clears authPending,
        // and again after a success.
        return authSucceed||authPending;
    }

    @Override
    public void authenticate(String accessKey, String token, YfAuthentication.AuthCallBack callBack) {
        if(authSucceed){
            Log.d("YfAuthentication","authenticate has already succeeded !");
            return;
        }
        // A new request, including a retry after failure, starts out pending and replaces the
        // stored callback.
        authSucceed = false;
        authPending = true;
        this.callBack = callBack;
        Log.d("YfAuthentication","prepare to send auth data");
        authJson = new JSONObject();
        try{
            authJson.put("access_key",accessKey);
            authJson.put("token",token);
            authJson.put("platform","player");
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The worker thread reads the request body from this field, so it has to be set before the
        // thread starts.
        requestBody = authJson.toString();
        Log.d("YfAuthentication","send auth data");

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }


    private Runnable authRunnable = new Runnable() {
        @Override
        public void run() {
            AuthRuleBuilder builder = new AuthRuleBuilder();
            // Allow-all is committed first, so every AuthManager check passes during the network
            // call; if sdkAuth returns null the worker returns with that state and authPending
            // still set, and no callback fires.
            builder.setAllowAll(true);
            builder.commit();

            response = sdkAuth(requestBody);

            if(response == null){
                Log.d("YfAuthentication","server error");
                return;
            }
            Log.d("YfAuthentication","receive:"+response);
            JSONArray hostList = null;
            JSONArray ipList = null;
            JSONArray appIdList = null;
            JSONArray configList = null;
            try{
                JSONObject json = new JSONObject(response);
                if(json != null){
                    int status = json.getInt("status");
                    // Only a reply that carries a status ends the pending state.
                    authPending = false;
                    if(status == 1){
                        try{
                            hostList = json.getJSONArray("hosts");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        try{
                            ipList = json.getJSONArray("ips");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        try{
                            appIdList = json.getJSONArray("appid");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        try{
                            configList = json.getJSONArray("config");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        // An empty array still counts as present here; this early return happens
                        // before allow-all is switched off.
                        if(hostList == null && ipList == null && appIdList == null){
                            errorCode = YfAuthentication.ERROR_NO_ACCEPTABLE_LIST;
                            if(callBack != null)callBack.onAuthenticateError(YfAuthentication.ERROR_NO_ACCEPTABLE_LIST);
                            return;
                        }


                        // A missing list leaves the builder's list as it was, which is empty for
                        // this fresh builder.
                        if(hostList != null){
                            builder.clearHosts();
                            for(int i = 0; i < hostList.length(); i++){
                                builder.addHost(hostList.getString(i));
                                Log.d("YfAuthentication","add host:"+hostList.getString(i));
                            }
                        }else{
                            Log.d("YfAuthentication","no host!");
                        }

                        if(ipList != null){
                            builder.clearIps();
                            for(int i = 0; i < ipList.length(); i++){
                                builder.addIp(ipList.getString(i));
                                Log.d("YfAuthentication","add ip:"+ipList.getString(i));
                            }
                        }else{
                            Log.d("YfAuthentication","no ip!");
                        }

                        if(appIdList != null){
                            builder.clearAppIds();
                            for(int i = 0; i < appIdList.length(); i++){
                                builder.addAppId(appIdList.getString(i));
                                Log.d("YfAuthentication","add id:"+appIdList.getString(i));
                            }
                        }else{
                            Log.d("YfAuthentication","no id!");
                        }

                        if(configList != null){
                            builder.clearConfigs();
                            for(int i = 0; i < configList.length(); i++){
                                builder.addConfig(configList.getInt(i));
                                Log.d("YfAuthentication","add config:"+configList.getInt(i));
                            }
                        }else{
                            Log.d("YfAuthentication","no config!");
                        }

                        // Ranges must exist before hasRules runs, because it inspects ipStarts
                        // rather than the raw IP strings.
                        builder.analyseIps();

                        if(builder.hasRules()){
                            authSucceed = true;
                            if(callBack != null)callBack.onAuthenticateSuccess();
                        }else{
                            authSucceed = false;
                            errorCode = YfAuthentication.ERROR_INVALID_LIST;
                            if(callBack != null)callBack.onAuthenticateError(YfAuthentication.ERROR_INVALID_LIST);
                        }

                    }else{
                        Log.d("YfAuthentication","sdk auth failed!status:"+status);
                        authSucceed = false;
                        // A status other than 1 goes to the callback as it is, so error codes may
                        // be any value the server sends.
                        errorCode = status;
                        if(callBack != null)callBack.onAuthenticateError(status);
                    }
                    // Switches allow-all off and publishes the parsed rules, also after a failed
                    // status or an invalid list, so from then on checks follow only the received
                    // rules.
                    builder.setAllowAll(false);
                    builder.commit();
                }

            }catch(Exception e){
                e.printStackTrace();
                // A malformed reply or a missing status lands here with -3; if it is thrown before
                // allow-all is cleared, the commit below keeps allow-all in effect and authPending
                // stays set.
                errorCode = YfAuthentication.ERROR_UNKNOWN_RESULT;
                if(callBack != null)callBack.onAuthenticateError(YfAuthentication.ERROR_UNKNOWN_RESULT);
            }
            // Reached on every path that gets this far, giving an identical second publish after
            // the normal case.
            builder.commit();
            Log.d("YfAuthentication","auth finish:"+authSucceed+","+errorCode);
        }
    };


    /**
     * Implemented in the native library; returns the server reply as a JSON string, or null, on
     * which the worker stops.
     */
    private static native String sdkAuth(String data);


}
