/*
 * Answers the AuthChecker checks from the single AuthConfig last stored by setConfig; while
 * allowAll is set, every check passes at once.
 */
package com.dravilix.auth.internal;

import android.content.Context;
import android.util.Log;

import com.dravilix.auth.contract.AuthChecker;
import com.dravilix.auth.util.AuthUtils;

public class AuthManager implements AuthChecker {

  protected static AuthManager instance;

  private AuthConfig config = new AuthConfig();
  /**
   * Set once an app id check passes and never cleared, after which urlAuthSuccess accepts every
   * path.
   */
  private boolean matched;

  public static AuthManager getInstance(){
    if(instance == null){
      instance = new AuthManager();
    }
    return instance;
  }

  @Override
  public boolean appIDAuthSuccess(Context context){
    if(config.isAllowAll()){
      return true;
    }
    for(String appId :config.getAppIds()){
      Log.d("Yf_sdkAuth", "list："+appId);
      // The app's own id is read by reflection from its BuildConfig; if that lookup gives null,
      // only a "*" entry can match.
      if("*".equals(appId) || appId.equals(AuthUtils.getBuildConfigValue(context,"APPLICATION_ID"))){
        matched = true;
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean urlAuthSuccess(String path){
    if(config.isAllowAll() || matched){
      return true;
    }
    Log.d("Yf_sdkAuth", "auth path："+path);
    for(String host :config.getHosts()){
      Log.d("Yf_sdkAuth", "list："+host);
      if(path.contains(host) || "*".equals(host)){
        return true;
      }
    }
    String target = AuthUtils.extractIp(path);
    Log.d("Yf_sdkAuth", "target IP:"+target);
    if(target != null){
      long tip = AuthUtils.ipToLong(target);
      Log.d("Yf_sdkAuth", "target IP long:"+tip);

      for(int i = 0; i < config.getIpStarts().size(); i++){
        Log.d("Yf_sdkAuth", "Area:"+config.getIpStarts().get(i)+","+config.getIpEnds().get(i));
        if(tip >= config.getIpStarts().get(i) && tip <= config.getIpEnds().get(i)){
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public boolean configAuthSuccess(int bit){
    if(config.isAllowAll()){
      return true;
    }
    // Bits are counted from 1 within 32-bit words: bit 5 gives index 0 and pb 5, so it tests the
    // value-16 bit of the first config word.
    int index = bit/32;
    if(index >= config.getConfigs().size()){
      return false;
    }else {
      int pb = bit % 32;
      return ((config.getConfigs().get(index) >> (pb - 1)) & 0x01) == 1;
    }
  }

  protected void setConfig(AuthConfig config){
    if(config != null)this.config = config.copy();
  }
}
