package com.fh.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the language of a context's resources. The modes follow the language buttons of the
 * settings screen: 0 Chinese, 1 English, 2 German, 3 French.
 */
public class SettingChange {
    private final Context context;

    public SettingChange(Context context) {
        this.context = context;
    }

    /**
     * Any other mode leaves the language unchanged.
     */
    public void setLanguage(int mode) {
        Locale locale;
        switch (mode) {
            case 0:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 1:
                locale = Locale.ENGLISH;
                break;
            case 2:
                locale = Locale.GERMAN;
                break;
            case 3:
                locale = Locale.FRENCH;
                break;
            default:
                return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * True when the system locale is Chinese. setLanguage does not change the default locale, so
     * this keeps answering for the system setting.
     */
    public boolean getCountry() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
