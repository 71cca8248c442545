/*
 * Wraps one SharedPreferences file together with a single Editor that is kept for the helper's
 * whole life. The shared instance from getInstance holds only the application context and acts as
 * a factory: openPrefsMode returns a fresh helper bound to a named file, or null when there is no
 * context or opening throws. Getters fall back to the default when no file is bound. Puts stay
 * staged on the held editor until commit2 writes them synchronously, or applyChanges writes them
 * through apply when that method exists.
 */
package com.belriro.speed.engine.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.belriro.speed.activity.BlueBatteryApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPrefs操作简化类
 */
public final class SharedPrefsHelper {

    /**
     * Looked up once by reflection when the class loads; it is null when Editor has no apply
     * method, which sends applyEditor to commit.
     */
    private static final Method applyMethod = lookupApplyMethod();
    private static Method lookupApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            // fall through
        }
        return null;
    }

    private static void applyEditor(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException unused) {
                // fall through
            } catch (IllegalAccessException unused) {
                // fall through
            }
        }
        // Reached when apply is missing or its reflective call throws, so the staged edits are
        // still written, this time synchronously.
        editor.commit();
    }

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context context = null;

    private SharedPrefsHelper() {
        context = BlueBatteryApplication.getAppContext();
    }

    public static SharedPrefsHelper getInstance() {
        return InstanceHolder.instance;
    }

    public SharedPrefsHelper openPrefs(String fileName) {
        return openPrefsMode(fileName, Context.MODE_PRIVATE);
    }

    public SharedPrefsHelper openPrefsMode(String fileName, int mode) {
        // The factory instance has no file bound, and a helper without a context returns null here
        // instead of a helper.
        if (context == null){
            return null;
        }
        try {
            // A new helper is made on each call, so opening the same file twice gives two separate
            // editors whose staged edits do not affect each other.
            SharedPrefsHelper instance = new SharedPrefsHelper();
            instance.prefs = context.getSharedPreferences(fileName, mode);
            instance.editor = instance.prefs.edit();

            return instance;
        } catch (Exception e) {
            // ignore
        }

        return null;
    }

    public void removeKey(String key) {
        // Uses its own editor and commits straight away, so puts staged on the held editor are
        // neither written nor discarded by this call.
        prefs.edit().remove(key).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (prefs != null)
            return prefs.getBoolean(key, defValue);
        else
            return defValue;
    }

    public int getInt(String key, int defValue) {
        if (prefs != null)
            return prefs.getInt(key, defValue);
        else
            return defValue;
    }

    public long getLong(String key, long defValue) {
        if (prefs != null)
            return prefs.getLong(key, defValue);
        else
            return defValue;
    }

    public String getString(String key, String defValue) {
        if (prefs != null)
            return prefs.getString(key, defValue);
        else
            return defValue;
    }

    /**
     * Returns this for chaining, unlike putInt and putLong; like them, it does nothing when no
     * file is bound.
     */
    public SharedPrefsHelper putBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
        }
        return this;
    }

    public void putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
        }
    }

    public void putLong(String key, long value) {
        if (editor != null) {
            editor.putLong(key, value);
        }
    }

    /**
     * Writes every put staged on the held editor since the last commit and returns the result; it
     * returns false when no file is bound.
     */
    public boolean commit2() {
        if (editor != null){
            return editor.commit();
        }
        return false;
    }

    public void applyChanges() {
        if (editor != null) {
            applyEditor(editor);
        }
    }

    /**
     * Returns the held editor, or null when this helper has no file bound.
     */
    public SharedPreferences.Editor getEditor(){
        if (editor != null){
            return editor;
        }
        if (prefs != null){
            prefs.edit();
        }

        return null;
    }

    /**
     * Single factory instance, created when getInstance first runs; it reads the application
     * context at that moment.
     */
    private static class InstanceHolder {
        public static final SharedPrefsHelper instance = new SharedPrefsHelper();
    }
}
