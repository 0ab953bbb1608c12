/*
 * Checks the authenticate flow under Robolectric through a shared helper that calls authenticate,
 * records which callback ran, and waits for the calling thread to finish. AuthManager is therefore
 * read only after the rules are in place. The tests expect this environment to refuse, so every
 * check afterwards denies.
 */
package com.dravilix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravilix.auth.internal.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YfAuthenticationTest {

    /**
     * Holds "success" or "error N" from whichever callback ran, and the helper returns it.
     */
    private String outcome;
    private Thread worker;

    /** Authenticates through the stand-in and waits until the worker has committed its rules. */
    private String authenticate() throws InterruptedException {
        CountDownLatch called = new CountDownLatch(1);
        YfAuthentication.getInstance().authenticate("key", "token", new YfAuthentication.AuthCallBack() {
            @Override
            public void onAuthenticateSuccess() {
                outcome = "success";
                worker = Thread.currentThread();
                called.countDown();
            }

            @Override
            public void onAuthenticateError(int errorCode) {
                outcome = "error " + errorCode;
                worker = Thread.currentThread();
                called.countDown();
            }
        });
        // Fails the test if neither callback arrives within 10 seconds, which would otherwise
        // leave worker null.
        assertTrue(called.await(10, TimeUnit.SECONDS));
        worker.join(10_000);
        // join gives up silently after 10 seconds, so this assert is what turns a worker that is
        // still running into a failure.
        assertFalse(worker.isAlive());
        return outcome;
    }

    @Test
    public void refusalEndsInErrorZeroAndDeniesEverything() throws InterruptedException {
        assertEquals("error 0", authenticate());
        AuthManager manager = AuthManager.getInstance();
        assertFalse(manager.appIDAuthSuccess(RuntimeEnvironment.getApplication()));
        assertFalse(manager.urlAuthSuccess("http://cdn.example.com/live.m3u8"));
        assertFalse(manager.configAuthSuccess(1));
    }

    @Test
    public void notAuthenticatedBeforeACallNorAfterARefusal() throws InterruptedException {
        // Checked before authenticate runs in this test and again after the refusal, so a refusal
        // must leave the flag false.
        assertFalse(YfAuthentication.getInstance().isAuthenticateSucceed());
        authenticate();
        assertFalse(YfAuthentication.getInstance().isAuthenticateSucceed());
    }
}
