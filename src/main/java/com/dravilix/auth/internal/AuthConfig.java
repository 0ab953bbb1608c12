/*
 * Plain holder of one rule set: an allow-all switch, host and app id lists, config bit words, and
 * IP ranges kept as two parallel lists, where entry i of ipStarts and of ipEnds bounds one
 * inclusive range. Getters hand out the live lists, while copy builds a snapshot that AuthManager
 * stores so later edits to the source object do not reach it.
 */
package com.dravilix.auth.internal;

import java.util.ArrayList;
import java.util.List;

public class AuthConfig {

  private List<Long> ipStarts = new ArrayList<>();
  private List<Long> ipEnds = new ArrayList<>();
  private boolean allowAll = false;
  private List<String> hosts = new ArrayList<>();
  private List<String> appIds = new ArrayList<>();
  private List<Integer> configs = new ArrayList<>();

  public List<String> getAppIds() {
    return appIds;
  }

  public void setAppIds(List<String> appIds) {
    this.appIds = appIds;
  }

  public List<Integer> getConfigs() {
    return configs;
  }

  public void setConfigs(List<Integer> configs) {
    this.configs = configs;
  }

  public List<Long> getIpStarts() {
    return ipStarts;
  }

  public void setIpStarts(List<Long> ipStarts) {
    this.ipStarts = ipStarts;
  }

  public List<Long> getIpEnds() {
    return ipEnds;
  }

  public void setIpEnds(List<Long> ipEnds) {
    this.ipEnds = ipEnds;
  }

  public boolean isAllowAll() {
    return allowAll;
  }

  public void setAllowAll(boolean allowAll) {
    this.allowAll = allowAll;
  }

  public List<String> getHosts() {
    return hosts;
  }

  public void setHosts(List<String> hosts) {
    this.hosts = hosts;
  }

  /**
   * Each list is rebuilt as a new ArrayList with the same elements, so adding to or clearing this
   * object's lists leaves the copy as it was.
   */
  public AuthConfig copy(){
    AuthConfig newConfig = new AuthConfig();
    newConfig.setAllowAll(allowAll);
    newConfig.setIpStarts(new ArrayList<>(ipStarts));
    newConfig.setIpEnds(new ArrayList<>(ipEnds));
    newConfig.setHosts(new ArrayList<>(hosts));
    newConfig.setAppIds(new ArrayList<>(appIds));
    newConfig.setConfigs(new ArrayList<>(configs));
    return newConfig;
  }

  @Override public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
