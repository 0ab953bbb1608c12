/*
 * Exercises AuthManager's checks directly by filling an AuthRuleBuilder with app IDs, hosts, IP
 * entries or config words, committing it, and asking the manager that getInstance then returns.
 * The singleton field is cleared around every test and once inside one, so each check sees only
 * rules committed in that test.
 */
package com.dravilix.auth.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.dravilix.testapp.BuildConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fills the rules as the worker does after an accepted reply, then asks AuthManager. */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    /**
     * A fresh builder per test instance; the tests rely on entries staying in it, so a second
     * commit in a test carries the first commit's entries too.
     */
    private final AuthRuleBuilder builder = new AuthRuleBuilder();

    // AuthManager is a singleton, and a matched app ID stays matched in it
    @Before
    @After
    public void freshManager() {
        AuthManager.instance = null;
    }

    /**
     * analyseIps runs before commit because, as the invalid-entry test shows, an IP string counts
     * as a rule or not only after it has been analysed.
     */
    private AuthManager commit() {
        builder.analyseIps();
        builder.commit();
        return AuthManager.getInstance();
    }

    @Test
    public void appIdCheckMatchesTheCallingAppThenPassesEveryUrl() {
        Context app = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.dravilix.testapp";
            }
        };
        builder.addAppId("com.dravilix.other");
        assertFalse(commit().appIDAuthSuccess(app));
        assertFalse(AuthManager.getInstance().urlAuthSuccess("http://cdn.example.com/x"));

        builder.addAppId(BuildConfig.APPLICATION_ID);
        assertTrue(commit().appIDAuthSuccess(app));
        assertTrue(AuthManager.getInstance().urlAuthSuccess("http://cdn.example.com/x"));

        // Cleared here because the earlier match would otherwise carry over and the star check
        // would pass regardless of the star.
        AuthManager.instance = null;
        builder.clearAppIds();
        builder.addAppId("*");
        assertTrue(commit().appIDAuthSuccess(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void urlCheckMatchesListedHostsOrAStar() {
        builder.addHost("cdn.example.com");
        AuthManager manager = commit();
        assertTrue(manager.urlAuthSuccess("http://cdn.example.com/live.m3u8"));
        assertFalse(manager.urlAuthSuccess("http://other.example.org/live.m3u8"));

        builder.addHost("*");
        assertTrue(commit().urlAuthSuccess("http://other.example.org/live.m3u8"));
    }

    @Test
    public void urlCheckMatchesIpRangesAndSingleAddresses() {
        builder.addIp("10.0.0.0/24");
        builder.addIp("203.0.113.7");
        AuthManager manager = commit();
        assertTrue(manager.urlAuthSuccess("http://10.0.0.200/x"));
        assertFalse(manager.urlAuthSuccess("http://10.0.1.1/x"));
        assertTrue(manager.urlAuthSuccess("http://203.0.113.7/x"));
        assertFalse(manager.urlAuthSuccess("http://203.0.113.8/x"));
    }

    @Test
    public void configCheckReadsBitsFromTheConfigWords() {
        builder.addConfig(0b110);
        AuthManager manager = commit();
        assertFalse(manager.configAuthSuccess(1));
        assertTrue(manager.configAuthSuccess(2));
        // 0b110 is 6; 1 is denied and 2 granted, which fits numbers counted from 1 at the lowest
        // bit, and 33 lies past the one word added.
        assertFalse(manager.configAuthSuccess(33));
    }

    @Test
    public void pendingRulesAllowEverything() {
        builder.setAllowAll(true);
        AuthManager manager = commit();
        assertTrue(manager.urlAuthSuccess("http://other.example.org/x"));
        assertTrue(manager.configAuthSuccess(7));
    }

    @Test
    public void onlyValidEntriesCountAsRules() {
        builder.addIp("not.an.ip.address");
        builder.analyseIps();
        assertFalse(builder.hasRules());
        builder.addHost("cdn.example.com");
        assertTrue(builder.hasRules());
    }
}
