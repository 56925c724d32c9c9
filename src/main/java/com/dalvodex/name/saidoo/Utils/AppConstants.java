/*
 * Fragment tag strings, a mutable current-fragment tag and an API key value, all shared through
 * static fields.
 */
package com.dalvodex.name.saidoo.Utils;

public class AppConstants {

    /**
     * Changed at runtime. The forward reference compiles because it is qualified by the class
     * name, and HOME_FRAGMENT_TAG is a constant, so this starts as home_fragment_tag, not null.
     */
    public static String CURRENT_FRAGMENT = AppConstants.HOME_FRAGMENT_TAG;
    public static final  String HOME_FRAGMENT_TAG = "home_fragment_tag";
    public static final  String SETTINT_FRAGMENT_TAG = "setting_fragment_tag";
    public static final  String VOLUME_SETTINT_FRAGMENT_TAG = "volume_setting_fragment_tag";
    public static final  String LANGUAGE_SETTINT_FRAGMENT_TAG = "language_setting_fragment_tag";
    public static final  String EXCLUDED_CONTACTS_TAG = "excluded_contacts_fragment_tag";
    public static final String API_KEY = "YOUR_API_KEY";
}
