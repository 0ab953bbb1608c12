/*
 * Static helpers for AuthManager and AuthRuleBuilder: finding an IPv4 address in a URL, turning a
 * dotted quad into a number, and reading a field of the app's BuildConfig by reflection.
 */
package com.dravilix.auth.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthUtils {

  /**
   * get ip from url
   * @param url
   * @return   null if not found any IP string
   */
  public static String extractIp(String url) {
    if(!TextUtils.isEmpty(url)){
      String regEx = "((\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3}))";
      Pattern pattern = Pattern.compile(regEx);
      Matcher matcher = pattern.matcher(url);
      if(matcher.find()){
        Log.e("This", "ip:"+matcher.group(1));
        return matcher.group(1);
      }
    }
    return null;
  }

  public static long ipToLong(String ip) {

    long ipNums[] = new long[4];
    int p = ip.indexOf(".");
    int lastP = 0;
    ipNums[0] = Long.parseLong(ip.substring(0, p));
    lastP = p + 1;
    p = ip.indexOf(".", lastP);
    ipNums[1] = Long.parseLong(ip.substring(lastP, p));
    lastP = p + 1;
    p = ip.indexOf(".", lastP);
    ipNums[2] = Long.parseLong(ip.substring(lastP, p));
    lastP = p + 1;
    ipNums[3] = Long.parseLong(ip.substring(lastP));
    return (ipNums[0] << 24) + (ipNums[1] << 16) + (ipNums[2] << 8) + ipNums[3];
  }


  public static Object getBuildConfigValue(Context context, String fieldName) {
    try {
      // Looks for BuildConfig under the context's package name; any lookup failure is printed and
      // turned into a null result.
      Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
      Field field = clazz.getField(fieldName);
      return field.get(null);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }

}
