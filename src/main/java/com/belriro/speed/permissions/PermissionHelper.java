/*
 * Wraps runtime permission checks and requests. requestPermissions asks the system either directly
 * or after a rationale dialog. The screen must forward its own permission result to
 * onRequestPermissionsResult, which splits the results into granted and denied lists for
 * PermissionGrantCallback receivers. When every permission was granted, it also runs each matching
 * @AfterPermissionGranted method by reflection. No state is kept between calls.
 */
package com.belriro.speed.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks, requests with a rationale dialog when the system asks for one, and
 * the result handed to the screen's callbacks and its @AfterPermissionGranted methods.
 */
public class PermissionHelper {

    /** The permissions of a request that were granted, and those that were denied. */
    public interface PermissionGrantCallback {
        /**
         * perms holds only the granted names from this request.
         */
        void onPermissionGranted(int requestCode, List<String> perms);

        void onPermissionDenied(int requestCode, List<String> perms);
    }

    /** The user's answer to the rationale dialog. */
    public interface PermissionDeniedListener {
        void onRationaleAccepted(int requestCode);

        void onRationaleDenied(int requestCode);
    }

    public static boolean hasPermission(Context context, String perm) {
        return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first missing permission; an empty perms array returns true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (!hasPermission(context, perm)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same as requestPermissions; it exists as a singular-named entry point.
     */
    public static void requestPermission(Activity activity, String rationale, int requestCode, String[] perms) {
        requestPermissions(activity, rationale, requestCode, perms);
    }

    /**
     * Asks the system for perms. When it wants a rationale first, the rationale is shown: OK asks,
     * Cancel asks nothing; either answer goes to the activity's PermissionDeniedListener.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String[] perms) {
        // A single permission that needs a rationale is enough to show the dialog; for example, if
        // one of two permissions needs it, the dialog still covers both before either is
        // requested.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener hears the acceptance before the system request goes out.
                        if (activity instanceof PermissionDeniedListener) {
                            ((PermissionDeniedListener) activity).onRationaleAccepted(requestCode);
                        }
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves the permissions unrequested, so no
                        // onRequestPermissionsResult follows this path.
                        if (activity instanceof PermissionDeniedListener) {
                            ((PermissionDeniedListener) activity).onRationaleDenied(requestCode);
                        }
                    }
                })
                .show();
    }

    /**
     * Hands a permission result to each receiver: granted and denied lists to a
     * PermissionGrantCallback (each only when not empty), and, when all were granted, a run of
     * the receiver's @AfterPermissionGranted(requestCode) methods.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // permissions and grantResults are paired by index. An empty array, as after an
        // interrupted request, leaves both lists empty, so no callback and no annotated method
        // runs.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionGrantCallback) {
                if (!granted.isEmpty()) {
                    ((PermissionGrantCallback) receiver).onPermissionGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionGrantCallback) receiver).onPermissionDenied(requestCode, denied);
                }
            }
            // This check is independent of the callback check, so a receiver that is not a
            // PermissionGrantCallback still gets its annotated methods. For example, results
            // [GRANTED, DENIED] fire both callbacks but run no annotated method.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // Walks from the receiver's class up to, but not including, Object, so annotated methods
        // declared in superclasses run too. getDeclaredMethods also returns private methods, which
        // is why setAccessible is needed.
        for (Class<?> type = receiver.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                AfterPermissionGranted annotation = method.getAnnotation(AfterPermissionGranted.class);
                if (annotation == null || annotation.value() != requestCode) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    // Invoked with no arguments, so an annotated method must take no parameters,
                    // or invoke throws IllegalArgumentException.
                    method.invoke(receiver);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // The exception is rethrown unchecked with the method name, so it reaches
                    // whoever called onRequestPermissionsResult.
                    throw new RuntimeException("@AfterPermissionGranted " + method.getName(), e);
                }
            }
        }
    }
}
