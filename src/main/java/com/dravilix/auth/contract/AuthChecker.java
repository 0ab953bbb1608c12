/*
 * Three yes/no checks, on the app id, a URL path and a numbered config bit, that AuthManager
 * answers from committed rules.
 */
package com.dravilix.auth.contract;

import android.content.Context;

public interface AuthChecker {

  boolean appIDAuthSuccess(Context applicationContext);
  boolean urlAuthSuccess(String path);
  boolean configAuthSuccess(int bit);

}
