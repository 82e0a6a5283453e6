package com.app.consumer.coffee.base;

import android.app.Activity;

/**
 * @description Activity的基类
 */
public class BaseActivity extends Activity {
}
