/*
 * Runs one authentication with a key and token taken from system properties, waits up to 30
 * seconds for either callback, then joins the thread that called back. It then prints what
 * AuthManager answers for the app ID, each listed URL and each listed config number, and asserts
 * nothing.
 */
package com.dravilix.auth.example;

import com.dravilix.auth.YfAuthentication;
import com.dravilix.auth.internal.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the calling app under Robolectric:
 * mvn -q test -Dtest=AuthExample -Dauth.key=KEY -Dauth.token=TOKEN -Dauth.urls=URL,URL -Dauth.bits=1,2
 */
@RunWith(RobolectricTestRunner.class)
public class AuthExample {

    /**
     * Set inside the callback so the test thread can join the thread that delivered it; the write
     * comes before countDown, so it is visible once await returns.
     */
    private Thread worker;

    @Test
    public void run() throws InterruptedException {
        String key = System.getProperty("auth.key", "");
        String token = System.getProperty("auth.token", "");
        YfAuthentication auth = YfAuthentication.getInstance();
        System.out.println("isAuthenticateSucceed: " + auth.isAuthenticateSucceed());

        CountDownLatch called = new CountDownLatch(1);
        auth.authenticate(key, token, new YfAuthentication.AuthCallBack() {
            @Override
            public void onAuthenticateSuccess() {
                System.out.println("onAuthenticateSuccess()");
                worker = Thread.currentThread();
                called.countDown();
            }

            @Override
            public void onAuthenticateError(int errorCode) {
                System.out.println("onAuthenticateError(" + errorCode + ")");
                worker = Thread.currentThread();
                called.countDown();
            }
        });
        // On timeout worker is still null, so the method returns before it reaches the join.
        if (!called.await(30, TimeUnit.SECONDS)) {
            System.out.println("no callback within 30 s");
            return;
        }
        worker.join(30_000); // the worker commits its rules just after it calls back

        AuthManager manager = AuthManager.getInstance();
        System.out.println("isAuthenticateSucceed: " + auth.isAuthenticateSucceed());
        System.out.println("appIDAuthSuccess: " + manager.appIDAuthSuccess(RuntimeEnvironment.getApplication()));
        // An unset property splits into one empty string, which the isEmpty check skips; URLs are
        // not trimmed, so spaces after commas stay in them.
        for (String url : System.getProperty("auth.urls", "").split(",")) {
            if (!url.isEmpty()) System.out.println("urlAuthSuccess(" + url + "): " + manager.urlAuthSuccess(url));
        }
        for (String bit : System.getProperty("auth.bits", "").split(",")) {
            if (!bit.isEmpty()) {
                // Numbers are trimmed before Integer.parseInt, which throws NumberFormatException
                // on anything non-numeric and so fails the run.
                System.out.println("configAuthSuccess(" + bit + "): " + manager.configAuthSuccess(Integer.parseInt(bit.trim())));
            }
        }
    }
}
