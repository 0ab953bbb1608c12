/*
 * Collects the rule lists parsed from one server reply, turns the IP entries into numeric ranges
 * and publishes the result to AuthManager. Callers fill it through the add and clear methods, run
 * analyseIps before hasRules or commit so the ranges match the current entries, then commit, which
 * may happen more than once.
 */
package com.dravilix.auth.internal;

import android.util.Log;

import com.dravilix.auth.util.AuthUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthRuleBuilder {
    private List<String> hosts = new ArrayList<>();
    private List<String> ips = new ArrayList<>();
    private List<String> appIds = new ArrayList<>();
    private List<Integer> configs = new ArrayList<>();
    private List<Long> ipStarts = new ArrayList<>();
    private List<Long> ipEnds = new ArrayList<>();
    private AuthConfig config = new AuthConfig();
    private boolean allowAll;

    protected void addHost(String host){
        hosts.add(host);
    }

    protected void addIp(String ip){
        ips.add(ip);
    }

    protected void addAppId(String appId){
        appIds.add(appId);
    }

    protected void addConfig(int config){
        configs.add(config);
    }


    protected void clearIps(){
        ips.clear();
    }

    protected void clearHosts(){
        hosts.clear();
    }

    protected void clearAppIds(){
        appIds.clear();
    }

    protected void clearConfigs(){
        configs.clear();
    }

    protected void setAllowAll(boolean allowAll){
        this.allowAll = allowAll;
    }

    /**
     * Points the reused config at this builder's own lists and passes it to AuthManager, which
     * copies it, so edits made after this call count only from the next commit.
     */
    protected void commit(){
        config.setAppIds(appIds);
        config.setConfigs(configs);
        config.setHosts(hosts);
        config.setIpStarts(ipStarts);
        config.setIpEnds(ipEnds);
        config.setAllowAll(allowAll);

        AuthManager.getInstance().setConfig(config);
    }

    // Turns "a.b.c.d[/mask]" entries into inclusive numeric ranges
    protected void analyseIps() {
        this.ipStarts.clear();
        ipEnds.clear();
        Log.d("YfAuthAnalyser", "analyse list："+ips.size());
        String ip;
        for (int i = 0; i < ips.size(); i++) {
            ip = ips.get(i);
            // A bare "*" adds the full range 0..0xFFFFFFFF and ends the loop, so entries after it
            // are not read.
            if ("*".equals(ip)) {
                this.ipStarts.add(0L);
                ipEnds.add(0xFFFFFFFFL);
                break;
            }
            // The mask starts with all 32 bits set and loses bit j for each j at or above the
            // prefix length, e.g. /24 leaves 0xFFFFFF00; a prefix outside 0..32 or one that fails
            // to parse leaves it whole.
            int mask = 0xFFFFFFFF;
            int p = ip.indexOf('/');
            if (p > 0) {
                try {
                    int maskCount = Integer.parseInt(ip.substring(p + 1));
                    Log.d("YfAuthAnalyser", "mask code："+maskCount);
                    if (maskCount < 0 || maskCount > 32) {
                    } else {
                        for (int j = 0 ; j < 32;  j ++) {
                            if(j >= maskCount){
                                mask = mask ^ (0x80000000 >>> j);
                            }
                        }
                    }
                    ip = ip.substring(0, p);
                    Log.d("YfAuthAnalyser", "ip:" + ip);
                } catch (NumberFormatException e) {
                }

            }
            long ipTemp;
            try {
                ipTemp = AuthUtils.ipToLong(ip);
            } catch (NumberFormatException e) {
                ipTemp = -1;
            }
            // The end adds the span of cleared mask bits to the address as written, so /24 gives
            // start..start+255 and no prefix gives a single address; an address that fails to
            // parse is stored as -1.
            this.ipStarts.add(ipTemp);
            ipEnds.add(ipTemp + (0xFFFFFFFF - mask));
        }
    }

    /**
     * Configs do not count as rules; without hosts or app ids, at least one IP entry must have
     * parsed, since -1 marks a failed one.
     */
    protected boolean hasRules(){
        if((hosts != null && hosts.size() != 0)
                || (appIds != null && appIds.size() != 0)){
            return true;
        }else{
            boolean hasIpList = false;
            for (int j = 0 ; j < ipStarts.size();  j ++) {
                if(ipStarts.get(j) != -1){
                    hasIpList = true;
                }
            }
            return hasIpList;
        }
    }

}
