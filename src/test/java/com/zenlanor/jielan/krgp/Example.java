/*
 * Runs a calls file against the app under Robolectric, with Robolectric standing in for the
 * Android device. run launches the launcher activity, then hands each call line to call, which
 * finds the method by reflection, turns the text arguments into values with convert, and invokes
 * it. After each call, settle runs the work that was posted to the main looper and joins the
 * threads that the call started. It then prints the result, every activity the call started and
 * whether the process was killed. JobsTest reuses call, threads and settle so that its tests drive
 * the app the same way.
 */
package com.zenlanor.jielan.krgp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start: plays Unity's part with Robolectric as Android's host. It launches the manifest's
 * launcher activity, then makes the calls of a calls file (-Dcalls=FILE, example/calls.txt by
 * default), one a line: a method name, then its arguments separated by tabs. A bare name is
 * called on UnityPlayer.currentActivity (private too, as Unity's JNI can), a full
 * package.Class.method is a static call. Everything logged is printed.
 * Run by name only: mvn -B -q test -Dtest=Example -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // With the stream set, each Log call prints to standard output as it happens, so the log
        // lines fall between the "> " and "= " lines of the call that caused them.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // If the manifest declares no launcher activity, this is null, and the next line throws a
        // NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("> launch " + launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // setup takes the activity through create, start and resume, so onCreate has built and
        // focused the Unity player before the first call.
        controller.setup();
        // The snapshot is taken after setup, so threads that setup started are not joined here;
        // only the posted main-thread work is run.
        settle(threads());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // Blank lines and lines that start with # are skipped; every other line is one call.
            if (line.isBlank() || line.startsWith("#"))
                continue;
            System.out.println("> " + line.replace('\t', ' '));
            // The snapshot is taken before the call, so settle joins only the threads that this
            // call starts.
            Set<Thread> before = threads();
            // A limit of -1 keeps trailing empty fields, so "name\t" gives one empty argument
            // rather than none.
            Object result = call(line.split("\t", -1));
            settle(before);
            if (result != null)
                System.out.println("= " + result);
            // Robolectric records started activities instead of launching them; the loop drains
            // that queue so each intent is printed once.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; )
                System.out.println("= started " + started);
            // ShadowProcess records a kill, so the run continues after a call that kills its own
            // process.
            if (ShadowProcess.wasKilled(Process.myPid()))
                System.out.println("= process killed");
        }
        System.out.println("> pause, stop, destroy");
        // Ending the lifecycle makes onDestroy call quit on the player, and settle then prints
        // what that logs.
        controller.pause().stop().destroy();
        settle(threads());
    }

    /**
     * Splits at the last dot: "unity.tools.CheckPlugin.setPlugList" gives the class
     * unity.tools.CheckPlugin and the static method setPlugList, with a null target. A bare name
     * uses the activity in UnityPlayer.currentActivity as the target; if that field is null, the
     * next line throws a NullPointerException.
     */
    static Object call(String[] parts) throws Exception {
        String name = parts[0];
        Object target = null;
        Class<?> type;
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            target = UnityPlayer.currentActivity;
            type = target.getClass();
        } else {
            type = Class.forName(name.substring(0, dot));
            name = name.substring(dot + 1);
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        // Walks up from the class through its superclasses, so inherited and private methods are
        // found. The first method with the right name and argument count wins, and among overloads
        // of the same count that depends on the order getDeclaredMethods returns.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++)
                        values[i] = convert(args[i], method.getParameterTypes()[i]);
                    method.setAccessible(true);
                    // Under a dotted name the target is null, so a matching instance method makes
                    // invoke throw a NullPointerException.
                    return method.invoke(target, values);
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.length + " arguments");
    }

    /**
     * Parameters of type int and boolean are parsed: "abc" throws a NumberFormatException for int,
     * and any text other than "true" (ignoring case) becomes false. String[] and ArrayList
     * parameters split the text on commas, so "a,b" gives two items and "" gives none. Any other
     * parameter type gets the raw text.
     */
    private static Object convert(String text, Class<?> type) {
        if (type == int.class)
            return Integer.parseInt(text);
        if (type == boolean.class)
            return Boolean.parseBoolean(text);
        String[] list = text.isEmpty() ? new String[0] : text.split(",");
        if (type == String[].class)
            return list;
        if (type == ArrayList.class)
            return new ArrayList<String>(Arrays.asList(list));
        return text;
    }

    /**
     * Copies the keys into a new set, so a snapshot does not change when threads start or end
     * later.
     */
    static Set<Thread> threads() {
        return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
    }

    /** Runs what was posted to the main thread and waits for the threads started since before. */
    static void settle(Set<Thread> before) throws InterruptedException {
        // The first idle runs posted work that may start threads. Each new non-daemon thread is
        // then joined for at most 10 s. The second idle runs what those threads posted back to the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : threads()) {
            if (!before.contains(thread) && !thread.isDaemon())
                thread.join(10000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
