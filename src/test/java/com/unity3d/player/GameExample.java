/*
 * Drives UnityPlayerActivity under Robolectric from a script of calls and prints a trace with a
 * "== " prefix: each call, any return value, any new toast and any change in the content views.
 * run launches the activity and drains the main looper so posted work runs. It then feeds each
 * non-blank trimmed line to call, and finally tears the activity down. call finds the method by
 * name through reflection and turns the words into the parameter types. It invokes the method,
 * drains the looper again, and compares the toast and views with snapshots taken before the call.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game's part: launches UnityPlayerActivity as Android does and makes the calls that the
 * file named by -Dcalls holds, one a line: a public method's name, then its arguments separated by
 * spaces, the last taking the rest of the line.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() throws Exception {
        // Routes Android Log output to standard output, so library messages interleave with the
        // trace in the order they happen.
        ShadowLog.stream = System.out;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class, launcher).setup();
        UnityPlayerActivity activity = controller.get();
        System.out.println("== launched " + activity.getPackageName() + ", targetSdk "
                + activity.getApplicationInfo().targetSdkVersion);
        // Work that setup posted to the main looper, such as handler-posted ad loads, runs only
        // here, before the first scripted call.
        shadowOf(Looper.getMainLooper()).idle();
        // Without -Dcalls the path is example/calls.txt, relative to the working directory; lines
        // are read as UTF-8.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                call(activity, line.trim());
            }
        }
        System.out.println("== views " + views(activity));
        // Teardown follows Android's order: pause, then stop, then destroy.
        controller.pause().stop().destroy();
    }

    private static void call(UnityPlayerActivity activity, String line) throws Exception {
        System.out.println("== call " + line);
        // The limit of 2 keeps all arguments in one string: "showTips_PYH Level cleared!" gives
        // "showTips_PYH" and "Level cleared!". A bare name gives a single element.
        String[] nameAndRest = line.split(" ", 2);
        Method method = null;
        // getMethods includes inherited public methods; if several share the name, the one met
        // last is used.
        for (Method candidate : UnityPlayerActivity.class.getMethods()) {
            if (candidate.getName().equals(nameAndRest[0])) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("no public method " + nameAndRest[0]);
        }
        Class<?>[] types = method.getParameterTypes();
        // Splitting into at most types.length words lets the last parameter take the rest of the
        // line. For two parameters, "level_end {"level": 3}" gives "level_end" and "{"level": 3}".
        // A method that needs arguments on a line that has none throws
        // ArrayIndexOutOfBoundsException.
        String[] words = types.length == 0 ? new String[0] : nameAndRest[1].split(" ", types.length);
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Only boolean and int are converted, and parseBoolean gives false for anything but
            // "true" in any case. Any other type receives the raw String.
            args[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(words[i])
                    : types[i] == int.class ? (Object) Integer.parseInt(words[i]) : words[i];
        }
        String viewsBefore = views(activity);
        // The toast is compared by identity, so a repeat of the same text still counts as new.
        Toast toastBefore = ShadowToast.getLatestToast();
        Object result = method.invoke(activity, args);
        if (method.getReturnType() != void.class) {
            System.out.println("== returned " + result);
        }
        // Draining after the invoke lets work the call posted, such as a reload, finish before the
        // toast and the views are compared.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getLatestToast() != toastBefore) {
            System.out.println("== toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        if (!views(activity).equals(viewsBefore)) {
            System.out.println("== views " + views(activity));
        }
    }

    /** Each view in the activity's content with its class and whether it is shown. */
    private static String views(UnityPlayerActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        StringBuilder views = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            // Only direct children are listed, for example "UnityPlayer shown, AdView shown,
            // AdView hidden". GONE and INVISIBLE both print as hidden.
            views.append(i == 0 ? "" : ", ").append(view.getClass().getSimpleName())
                    .append(view.getVisibility() == View.VISIBLE ? " shown" : " hidden");
        }
        return views.toString();
    }
}
