/*
 * Stores the running Application in a static field during onCreate so any code can later reach it
 * through getInstance.
 */
package com.midenia.lanjingtmt;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        // Any call made before onCreate has run finds no instance and throws.
        if (instance == null) {
            throw new IllegalStateException("MyApplication on register!");
        }
        return instance;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }


}
