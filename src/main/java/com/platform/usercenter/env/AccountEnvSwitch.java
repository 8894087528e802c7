/*
 * Picks the account server host and the H5 static-resource host for a chosen environment and
 * region, then writes them into static fields of AccountUrlProvider through reflection. setEnv
 * stores the environment codes and region flags in static fields, and the two private getters read
 * those fields to choose among host constants. The state is static and process-wide, so the latest
 * setEnv call decides both hosts.
 */
package com.platform.usercenter.env;

import android.util.Log;

import com.platform.usercenter.ac.env.AccountUrlProvider;
import com.platform.usercenter.ac.env.UrlUtils;

import java.lang.reflect.Field;

public class AccountEnvSwitch {

    /**
     * Environment codes used for both serverEnv and webEnv in setEnv; each getter maps any other
     * value to a production host.
     */
    private static final int SERVER_NORMAL = 0;
    private static final int SERVER_TEST = 1;
    private static final int SERVER_DEV = 2;
    private static final int SERVER_NEW_DEV = 3;
    private static final int SERVER_PRE = 4;
    private static final int SERVER_TEST4 = 5;
    /**
     * Region flags and environment codes written by setEnv; the getters read them, so they must be
     * assigned before either getter runs.
     */
    private static boolean mIsOverseaOp;
    private static boolean mIsExp;
    private static int mServerEnv;
    private static int mWebEnv;

    /**
     * Each host string is computed once, at class load, by UrlUtils.encrypt with the argument 8.
     */
    private static final String PRODUCT_HOST = UrlUtils.encrypt("", 8);
    private static final String PRODUCT_OP_HOST = UrlUtils.encrypt("", 8);
    private static final String PRODUCT_PRE = UrlUtils.encrypt("", 8);

    private static final String TEST1_OP_HOST = UrlUtils.encrypt("", 8);
    private static final String TEST1_EXP_HOST = UrlUtils.encrypt("", 8);
    private static final String TEST1_CN_HOST = UrlUtils.encrypt("", 8);


    /*开发测试环境 */
    private static final String TEST3_OP_HOST = UrlUtils.encrypt("", 8);
    private static final String TEST3_EXP_HOST = UrlUtils.encrypt("", 8);
    private static final String TEST3_CN_HOST = UrlUtils.encrypt("", 8);

    /* exp dev */
    private static final String EXP_DEV = UrlUtils.encrypt("", 8);
    /* CN dev */
    private static final String CN_DEV = UrlUtils.encrypt("", 8);
    private static final String EXP_TEST4_HOST = UrlUtils.encrypt("", 8);
    private static final String TEST4_HOST = UrlUtils.encrypt("", 8);


    /*静态资源*/
    private static final String PRODUCT_OP_WEB_HOST = UrlUtils.encrypt("", 8);
    private static final String PRODUCT_WEB_HOST = UrlUtils.encrypt("", 8);
    private static final String H5_DEV_STATIC_URL = UrlUtils.encrypt("", 8);
    private static final String H5_OP_TEST_STATIC_URL = UrlUtils.encrypt("", 8);
    private static final String H5_TEST1_STATIC_URL = UrlUtils.encrypt("", 8);
    private static final String H5_TEST3_STATIC_URL = UrlUtils.encrypt("", 8);
    private static final String H5_TEST_URL = UrlUtils.encrypt("", 8);
    private static final String H5_PRE_URL = UrlUtils.encrypt("", 8);
    private static final String H5_TEST4_URL = UrlUtils.encrypt("", 8);


    /**
     * Chooses by mWebEnv and the oversea flag only, ignoring mIsExp; for example, code 1 with the
     * oversea flag set gives H5_TEST_URL, and code 3 gives H5_DEV_STATIC_URL whatever the region.
     */
    private static String getH5StaticUrl() {
        switch (mWebEnv) {
            case SERVER_NORMAL:
                return mIsOverseaOp ? PRODUCT_OP_WEB_HOST : PRODUCT_WEB_HOST;
            case SERVER_TEST:
                return mIsOverseaOp ? H5_TEST_URL : H5_TEST1_STATIC_URL;
            case SERVER_DEV:
                return mIsOverseaOp ? H5_TEST_URL : H5_TEST3_STATIC_URL;
            case SERVER_NEW_DEV:
                return H5_DEV_STATIC_URL;
            case SERVER_PRE:
                return H5_PRE_URL;
            case SERVER_TEST4:
                return H5_TEST4_URL;
            default:
                break;
        }
        // Reached only for codes outside 0 to 5, and then the oversea flag is not consulted.
        return PRODUCT_WEB_HOST;
    }

    /**
     * Starts from PRODUCT_HOST so an unknown mServerEnv keeps it; for example, code 1 with oversea
     * false and exp true yields TEST1_EXP_HOST.
     */
    private static String getServerUrl() {
        String serverUrl = PRODUCT_HOST;
        switch (mServerEnv) {
            case SERVER_NORMAL:
                serverUrl = mIsOverseaOp ? PRODUCT_OP_HOST : PRODUCT_HOST;
                break;
            case SERVER_TEST:
                serverUrl = mIsOverseaOp ? TEST1_OP_HOST : (mIsExp ? TEST1_EXP_HOST :
                        TEST1_CN_HOST);
                break;
            case SERVER_DEV:
                serverUrl = mIsOverseaOp ? TEST3_OP_HOST : (mIsExp ? TEST3_EXP_HOST :
                        TEST3_CN_HOST);
                break;
            case SERVER_NEW_DEV:
                // The new-dev and test4 environments choose by mIsExp alone, ignoring the oversea
                // flag.
                serverUrl = (mIsExp ? EXP_DEV : CN_DEV);
                break;
            case SERVER_PRE:
                // Pre-release with the oversea flag shares the production oversea host.
                serverUrl = mIsOverseaOp ? PRODUCT_OP_HOST : PRODUCT_PRE;
                break;
            case SERVER_TEST4:
                serverUrl = (mIsExp ? EXP_TEST4_HOST : TEST4_HOST);
                break;
            default:
                break;

        }
        return serverUrl;
    }

    /**
     * The fields are assigned first because getServerUrl and getH5StaticUrl read them inside the
     * reflective writes below.
     */
    public static void setEnv(int serverEnv, int webEnv, boolean isExp, boolean isOp) {
        mServerEnv = serverEnv;
        mWebEnv = webEnv;
        mIsExp = isExp;
        mIsOverseaOp = isOp;
        try {
            // All three lookups finish before any write, so a missing field aborts with nothing
            // written to AccountUrlProvider.
            Field fSERVERSJAPANURL = AccountUrlProvider.class
                    .getDeclaredField("");
            Field fACCOUNT_ENV_SERVER_SPECIAL_URL = AccountUrlProvider.class.getDeclaredField("");
            Field fH5_STATIC_URL = AccountUrlProvider.class
                    .getDeclaredField("");
            // The server host lands in exactly one of two target fields, chosen by isOp; the other
            // keeps its previous value.
            if (isOp) {
                fACCOUNT_ENV_SERVER_SPECIAL_URL.setAccessible(true);
                // For a static field, Field.set ignores the object argument.
                fACCOUNT_ENV_SERVER_SPECIAL_URL.set(AccountUrlProvider.class, getServerUrl());
            } else {
                fSERVERSJAPANURL.setAccessible(true);
                fSERVERSJAPANURL.set(AccountUrlProvider.class, getServerUrl());
            }

            // Written after the server host, so a failure here leaves the server host already
            // updated.
            fH5_STATIC_URL.setAccessible(true);
            fH5_STATIC_URL.set(AccountUrlProvider.class, getH5StaticUrl());

        } catch (Exception e) {
            // Any reflection failure is only logged; setEnv returns normally and the stored flags
            // stay updated.
            Log.e("", e.getMessage());
        }
    }

}
