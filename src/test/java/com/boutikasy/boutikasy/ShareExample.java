package com.boutikasy.boutikasy;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import channel.FlutterEngine;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: Robolectric hosts MainActivity, WhatsApp is marked installed and one share call
 * goes through the engine stand-in with -Dpath, -Dphone and -Dmessage. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {
    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Marks a package installed with an activity that takes a SEND of a JPEG, as the device would. */
    public static void install(MainActivity activity, String pkg) throws Exception {
        PackageManager pm = activity.getPackageManager();
        ComponentName component = new ComponentName(pkg, pkg + ".ContactPicker");
        shadowOf(pm).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/jpeg");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    public static FlutterEngine.Reply share(String path, String phone, String message) {
        Map<String, Object> args = new HashMap<>();
        args.put("path", path);
        args.put("phone", phone);
        args.put("message", message);
        return FlutterEngine.invoke("share", "share", args);
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = start();
        install(activity, "com.whatsapp");
        FlutterEngine.Reply reply = share(System.getProperty("path"), System.getProperty("phone"), System.getProperty("message"));
        System.out.println("reply: " + reply);
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("intent: " + (started == null ? null : started.toUri(0)));
        if (started != null) {
            System.out.println("extras: " + started.getExtras() + " flags: " + started.getFlags());
        }
    }
}
