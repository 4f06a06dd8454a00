package com.beldevio.esa.mark.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.ABLocalConfig;

import java.util.Locale;

/**
 * The app's own language choice: saved in the local config, and the device's language until the
 * user picks one.
 */
public class LanguageUtil {

    public static final Locale LOCALE_CHINESE = Locale.SIMPLIFIED_CHINESE;
    public static final Locale LOCALE_ENGLISH = Locale.ENGLISH;

    /**
     * Key of the saved choice, stored as language and country joined by "_", e.g. "zh_CN".
     */
    private static final String LOCALE_KEY = "LANGUAGE_LOCALE";

    /**
     * The device's locale, taken when the application starts.
     */
    private static Locale deviceLocale = Locale.getDefault();

    public static void initCurrentLocale(Context context) {
        deviceLocale = getCurrentLocale(context);
    }

    /**
     * The saved choice, or the device's locale before any choice.
     */
    public static Locale getLocale(Context context) {
        String saved = (String) ABLocalConfig.readConfig(context, LOCALE_KEY, "", ABLocalConfig.STRING_TYPE);
        if (ABCommonUtility.stringIsEmpty(saved)) {
            return deviceLocale;
        }
        String[] parts = saved.split("_", 2);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }

    public static void setLocale(Context context, Locale locale) {
        ABLocalConfig.saveConfig(context, LOCALE_KEY, locale.getLanguage() + "_" + locale.getCountry(), ABLocalConfig.STRING_TYPE);
    }

    /**
     * Applies the locale to the context's resources and the application's, so later getString
     * calls answer in that language.
     */
    public static void updateLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        applyLocale(context.getResources(), locale);
        Context application = context.getApplicationContext();
        if (application != null && application.getResources() != context.getResources()) {
            applyLocale(application.getResources(), locale);
        }
    }

    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    private static void applyLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
