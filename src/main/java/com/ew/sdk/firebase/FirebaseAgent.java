/*
 * Static entry point for the Firebase-backed features: reading and writing per-user database
 * configs, email, Facebook and Google sign-in, sign-out, remote config and the current user. Each
 * method forwards its arguments unchanged to a static method of c_2 and returns that method's
 * result where it has one. Results of the listener-based calls arrive through the
 * RDBQueryListener, RDBSaveListener, SignListener or RemoteConfigCallBack the caller passes in.
 * The Facebook and Google sign-in calls take an Activity, and each has a companion
 * OnActivityResult method that forwards an activity's request code, result code and Intent.
 */
package com.ew.sdk.firebase;

import android.app.Activity;
import android.content.Intent;

import com.zenratra.analytics.b.c_2;
import com.zenratra.analytics.modle.b_2;

import java.util.Map;

public class FirebaseAgent {


    /**
     * 如何读取FireBase用户配置信息，T为配置类
     * getDBConfigs("user","uID",Hero.class,configListener)
     *
     * @param configName
     * @param uID
     * @param clazz
     * @param listener
     * @param <T>
     */
    public static <T> void getDBConfigs(String configName, String uID, Class<T> clazz, RDBQueryListener listener) {
        // Unlike the three-argument overload, this one also passes clazz on to c_2.
        c_2.c(configName, uID, clazz, listener);
    }

    /**
     * 如何读取FireBase用户配置信息,T为配置类
     * getCurrentUserConfigs(Hero.class,configListener)
     *
     * @param clazz
     * @param listener
     * @param <T>
     */
    public static <T> void getCurrentUserConfigs(Class<T> clazz, RDBQueryListener listener) {
        // Needs no config name or user id, unlike getDBConfigs.
        c_2.f(clazz, listener);
    }


    /**
     * 如何读取FireBase用户配置信息,用户配置信息路径是默认
     * getCurrentUserConfigs(configListener)
     *
     * @param listener
     */
    public static void getCurrentUserConfigs(RDBQueryListener listener) {
        c_2.e(listener);
    }


    /**
     * 如何读取FireBase用户配置信息
     * getDBConfigs("user","uID",configListener)
     *
     * @param configName
     * @param uID
     * @param listener
     */
    public static void getDBConfigs(String configName, String uID, RDBQueryListener listener) {
        // The same query as the generic overload, but no class is passed on.
        c_2.b(configName, uID, listener);
    }


    /**
     * 如何保存FireBase用户配置信息
     * writeDBConfigs("user","uID",d,listener)
     *
     * @param configName
     * @param uID
     * @param config
     * @param listener
     */
    public static boolean writeDBConfigs(String configName, String uID, Object config, RDBSaveListener listener) {
        // The boolean is c_2.p's result, passed back unchanged. Completion or failure of the save
        // itself is reported through listener.
        return c_2.p(configName, uID, config, listener);
    }


    /**
     * 如何保存FireBase用户配置信息，默认的配置名字，以及默认的用户ID
     * writeCurrentUserConfigs(data,listener)
     *
     * @param config
     * @param listener
     */
    public static boolean writeCurrentUserConfigs(Object config, RDBSaveListener listener) {
        // Same as writeDBConfigs, but with no config name or user id argument.
        return c_2.q(config, listener);
    }


    /**
     * 如何创建新用户
     * createUserWithEmailAndPassword(email,password,listener)
     *
     * @param email
     * @param password
     */
    public static void createUserWithEmailAndPassword(String email, String password, SignListener listener) {
        c_2.a(email, password, listener);
    }


    /**
     * 如何使用邮箱密码 进行登录
     * signInWithEmailAndPassword(email,password,listener)
     *
     * @param email
     * @param password
     */
    public static void signInWithEmailAndPassword(String email, String password, SignListener listener) {
        c_2.j(email, password, listener);
    }

    public static void signInWithFacebook(Activity activity, SignListener listener) {
        c_2.k(activity, listener);
    }

    /**
     * Forwards the three values of an Activity result unchanged to c_2.l.
     */
    public static void signInWithFacebookOnActivityResult(int requestCode, int resultCode, Intent data) {
        c_2.l(requestCode, resultCode, data);
    }

    public static void signInWithGoogle(Activity activity, SignListener listener) {
        c_2.m(activity, listener);
    }

    public static void signInWithGoogleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // The Google counterpart of signInWithFacebookOnActivityResult.
        c_2.n(requestCode, resultCode, data);
    }


    /**
     * 如何退出当前用户
     */
    public static void signOut() {
        c_2.o();
    }

    /**
     * 初始化远程配置
     *
     * @param configs
     */
    public static boolean initRemoteCofigs(Map<String, Object> configs) {
        // Returns c_2.i's boolean unchanged for the given map of configs.
        return c_2.i(configs);
    }


    public static FireUser getCurrentUser() {
        // A null from c_2.d() is passed on as null, so callers must check for it.
        b_2 u = c_2.d();
        if (u == null) {
            return null;
        }
        // Builds a new FireUser on each call from four copied fields: uid, displayName, email and
        // phoneNumber. Changing the returned object does not change u.
        FireUser user = new FireUser();
        user.uid = u.uid;
        user.displayName = u.displayName;
        user.email = u.email;
        user.phoneNumber = u.phoneNumber;

        return user;

    }

    public static void getRemoteCofigs(RemoteConfigCallBack callBack) {
        c_2.g(callBack);
    }
}
