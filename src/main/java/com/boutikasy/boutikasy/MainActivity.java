package com.boutikasy.boutikasy;

import android.app.Activity;
import android.os.Bundle;

import app.camera.bridge.DispatchingCallback;

import channel.FlutterEngine;

/** The app's start: registers the share handler on the "share" method channel. */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterEngine.setMethodCallHandler("share", new DispatchingCallback(this, 0));
    }
}
