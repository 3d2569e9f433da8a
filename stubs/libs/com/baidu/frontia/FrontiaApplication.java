package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for Baidu Frontia's FrontiaApplication (com.baidu.frontia.FrontiaApplication), the
 * Application base class the SDK asked apps to extend. It adds nothing here.
 */
public class FrontiaApplication extends Application {
}
