/*
 * Reads and writes single typed values in SharedPreferences opened with MODE_PRIVATE, either in
 * the fixed file "default.file" or in a named file. The int type code, from INTEGER_TYPE to
 * STRING_TYPE, picks the getter or putter and the class that the Object argument is cast to. The
 * stored type and the code passed must therefore agree between reads and writes. Writes call
 * commit, except the overload with a boolean commit parameter, which may call apply instead.
 */
package com.beldevio.androidbase.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class ABLocalConfig {

    /**
     * Used by every readConfig, saveConfig and clear overload that takes no file name.
     */
    private static final String DEFAULT_FILE_NAME = "default.file";

    public static final int INTEGER_TYPE = 1;
    public static final int BOOLEAN_TYPE = 2;
    public static final int FLOAT_TYPE = 3;
    public static final int LONG_TYPE = 4;
    public static final int STRING_TYPE = 5;

    /**
     * get configure from default file.
     *
     * @param context
     * @param key
     * @param defaultValue
     * @param type
     * @return null: if context is null or type is unknown.
     */
    public static Object readConfig(Context context, String key, Object defaultValue, int type) {
        Object result = null;
        if (context == null) {
            return result;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE);
        // Nothing here is caught. A defaultValue of the wrong class throws ClassCastException, and
        // a null default for the int, boolean, float or long codes fails when unboxed.
        // SharedPreferences also throws ClassCastException if the key was saved under another
        // type. Example: readConfig(ctx, "count", 0, INTEGER_TYPE) returns Integer 0 until "count"
        // is saved.
        switch (type) {
            case INTEGER_TYPE:
                result = sharedPreferences.getInt(key, (Integer) defaultValue);
                break;
            case BOOLEAN_TYPE:
                result = sharedPreferences.getBoolean(key, (Boolean) defaultValue);
                break;
            case FLOAT_TYPE:
                result = sharedPreferences.getFloat(key, (Float) defaultValue);
                break;
            case LONG_TYPE:
                result = sharedPreferences.getLong(key, (Long) defaultValue);
                break;
            case STRING_TYPE:
                result = sharedPreferences.getString(key, (String) defaultValue);
                break;
            default:
                break;
        }
        return result;
    }


    /**
     * write config to default file.
     *
     * @param context
     * @param key
     * @param value
     */
    public static void saveConfig(Context context, String key, Object value, int type) {
        // A null context makes the write a silent no-op.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE).edit();
        switch (type) {
            case INTEGER_TYPE:
                editor.putInt(key, (Integer) value);
                break;
            case BOOLEAN_TYPE:
                editor.putBoolean(key, (Boolean) value);
                break;
            case FLOAT_TYPE:
                editor.putFloat(key, (Float) value);
                break;
            case LONG_TYPE:
                editor.putLong(key, (Long) value);
                break;
            case STRING_TYPE:
                editor.putString(key, (String) value);
                break;
            // An unknown type skips the put, but the empty edit is still committed.
            default:
                break;
        }
        // commit writes the change before returning.
        editor.commit();
    }

    /**
     * write config to default file.
     *
     * @param context
     * @param key
     * @param type
     */
    public static void saveConfig(Context context, String key, Object value, int type, boolean need_value, Object nullable_value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE).edit();
        // need_value picks which argument is stored: value when true, nullable_value when false.
        // Only the chosen one is cast, so the other may be anything. For the number and boolean
        // codes the chosen value must be non-null to unbox. For STRING_TYPE a null removes the
        // key, as putString documents.
        switch (type) {
            case INTEGER_TYPE:
                if (need_value)
                    editor.putInt(key, (Integer) value);
                else
                    editor.putInt(key, (Integer) nullable_value);
                break;
            case BOOLEAN_TYPE:
                if (need_value)
                    editor.putBoolean(key, (Boolean) value);
                else
                    editor.putBoolean(key, (Boolean) nullable_value);
                break;
            case FLOAT_TYPE:
                if (need_value)
                    editor.putFloat(key, (Float) value);
                else
                    editor.putFloat(key, (Float) nullable_value);
                break;
            case LONG_TYPE:
                if (need_value)
                    editor.putLong(key, (Long) value);
                else
                    editor.putLong(key, (Long) nullable_value);
                break;
            case STRING_TYPE:

                if (need_value)
                    editor.putString(key, (String) value);
                else
                    editor.putString(key, (String) nullable_value);
                break;
            default:
                break;
        }
        editor.commit();
    }

    /**
     * read config from the given file.
     *
     * @param context
     * @param file_name
     * @param key
     * @param defaultValue
     * @param type
     * @return null: if context is null or type is unknown.
     */
    public static Object readConfig(Context context, String file_name, String key, Object defaultValue, int type) {
        Object result = null;
        if (context == null) {
            return result;
        }
        // Reads from file_name instead of the default file, so values must be saved under that
        // same file name.
        SharedPreferences sharedPreferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        switch (type) {
            case INTEGER_TYPE:
                result = sharedPreferences.getInt(key, (Integer) defaultValue);
                break;
            case BOOLEAN_TYPE:
                result = sharedPreferences.getBoolean(key, (Boolean) defaultValue);
                break;
            case FLOAT_TYPE:
                result = sharedPreferences.getFloat(key, (Float) defaultValue);
                break;
            case LONG_TYPE:
                result = sharedPreferences.getLong(key, (Long) defaultValue);
                break;
            case STRING_TYPE:
                result = sharedPreferences.getString(key, (String) defaultValue);
                break;
            default:
                break;
        }
        return result;
    }


    /**
     * write config to the given file.
     *
     * @param context
     * @param file_name
     * @param key
     * @param value
     */
    public static void saveConfig(Context context, String file_name, String key, Object value, int type, boolean commit) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(file_name, Context.MODE_PRIVATE).edit();
        switch (type) {
            case INTEGER_TYPE:
                editor.putInt(key, (Integer) value);
                break;
            case BOOLEAN_TYPE:
                editor.putBoolean(key, (Boolean) value);
                break;
            case FLOAT_TYPE:
                editor.putFloat(key, (Float) value);
                break;
            case LONG_TYPE:
                editor.putLong(key, (Long) value);
                break;
            case STRING_TYPE:
                editor.putString(key, (String) value);
                break;
            default:
                break;
        }
        // commit writes before returning and reports success; apply updates memory at once and
        // writes to disk in the background, with no result.
        if (commit)
            editor.commit();
        else
            editor.apply();
    }

    /**
     * write config to the given file.
     *
     * @param context
     * @param file_name
     * @param key
     * @param type
     */
    public static void saveConfig(Context context, String file_name, String key, Object value, int type, boolean need_value, Object nullable_value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(file_name, Context.MODE_PRIVATE).edit();
        // The same value or nullable_value choice as the default-file overload, applied to
        // file_name and always committed.
        switch (type) {
            case INTEGER_TYPE:
                if (need_value)
                    editor.putInt(key, (Integer) value);
                else
                    editor.putInt(key, (Integer) nullable_value);
                break;
            case BOOLEAN_TYPE:
                if (need_value)
                    editor.putBoolean(key, (Boolean) value);
                else
                    editor.putBoolean(key, (Boolean) nullable_value);
                break;
            case FLOAT_TYPE:
                if (need_value)
                    editor.putFloat(key, (Float) value);
                else
                    editor.putFloat(key, (Float) nullable_value);
                break;
            case LONG_TYPE:
                if (need_value)
                    editor.putLong(key, (Long) value);
                else
                    editor.putLong(key, (Long) nullable_value);
                break;
            case STRING_TYPE:

                if (need_value)
                    editor.putString(key, (String) value);
                else
                    editor.putString(key, (String) nullable_value);
                break;
            default:
                break;
        }
        editor.commit();
    }

    /**
     * clear all value
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        // Empties only the default file; named files are left as they are.
        SharedPreferences.Editor editor = context.getSharedPreferences(DEFAULT_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
