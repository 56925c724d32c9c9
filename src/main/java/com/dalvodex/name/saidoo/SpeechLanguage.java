/*
 * Lets the user pick a text-to-speech language from the device's locales and saves the choice in
 * shared preferences. onCreate sets up the toolbar, the banner and interstitial ads, the search
 * box and a TextToSpeech engine. Once the engine reports back through onInit, the locales it
 * supports are matched against a fixed set of three-letter codes and listed, with the saved
 * language ticked. Typing in the search box swaps the adapter for a filtered copy of the list.
 * Tapping a row may show an interstitial, stops the SMS and call services, moves the tick and
 * passes the row's name to choose, which writes the "key1", "key2" and "lang" values.
 */
package com.dalvodex.name.saidoo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvodex.name.saidoo.MyApplication.MyApplication;
import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.dalvodex.name.saidoo.Utils.ConnectionDetector;
import com.dalvodex.name.saidoo.Widgets.ExTextView;
import com.dalvodex.name.saidoo.model.Languages;
import com.dalvodex.name.saidoo.services.CallServices;
import com.dalvodex.name.saidoo.services.SMSServices;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpeechLanguage extends GenericActivity implements TextToSpeech.OnInitListener {


    /**
     * Created at the end of onCreate with this activity as its init listener, queried once per
     * locale in onInit, and shut down in onDestroy.
     */
    TextToSpeech tts;

    ListView listView;
    /**
     * Every language row built in onInit; the unfiltered adapter and the selection reset in the
     * row click handler both work on this list.
     */
    ArrayList<Languages> list_languages;
    EditText et_search_view;
    /**
     * Reused buffer for search results, cleared on each non-empty query. It holds the same
     * Languages objects as list_languages, so ticking a filtered row also ticks it in the full
     * list.
     */
    ArrayList<Languages> list_languages_search;
    /**
     * Preferences file named by SessionManager.PREFS_NAME, holding "lang" (an English language
     * name), "key1" (a lowercase three-letter code) and "key2" (a second code), all written by
     * choose.
     */
    private SharedPreferences sharedPref;
    /**
     * Replaced with a fresh editor in each matching block of choose.
     */
    private SharedPreferences.Editor prefEditor;
    Context mContext;
    Toolbar toolbar;
    /**
     * Created once in onCreate, loaded by requestNewInterstitial and shown from a row tap when it
     * is ready.
     */
    private InterstitialAd Interstitial_Adv;
    AdRequest adrequest;
    ConnectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        mContext = this;

        setToolbar();

        // Must be opened before onInit runs, because onInit compares each locale with the stored
        // "lang" value to decide which row is ticked.
        sharedPref = getSharedPreferences(SessionManager.PREFS_NAME, MODE_PRIVATE);

        connectionDetector = new ConnectionDetector(this);

        list_languages = new ArrayList<>();
        // Looked up before requestNewInterstitial is called, because that method attaches the
        // search TextWatcher to this field; reversing the two calls would throw a
        // NullPointerException.
        et_search_view = findViewById(R.id.et_search_view);

        list_languages_search = new ArrayList<>();

        Interstitial_Adv = new InterstitialAd(this);
        Interstitial_Adv.setAdUnitId(getResources().getString(R.string.adid));

        // Loads the first interstitial unless ads are removed, and wires up the search box.
        requestNewInterstitial();

        initAdview();

        listView = findViewById(R.id.listView1);

        // Logs the saved language name and code, which fall back to "English" and "eng" when
        // nothing has been chosen yet.
        Log.d(TAG, "onCreate: langauge===>" + sharedPref.getString("lang", "English"));
        Log.d(TAG, "onCreate: langauge 1===>" + sharedPref.getString("key1", "eng"));

        // Creating the engine starts asynchronous initialisation; the list stays empty until
        // onInit fills it and sets the adapter.
        tts = new TextToSpeech(this, this);

    }


    /**
     * Builds an ad request marked for two test devices and loads the interstitial only when the
     * inherited removeAds flag is off. It also registers the TextWatcher that filters the list on
     * every edit of the search box.
     */
    public void requestNewInterstitial() {

        adrequest = new AdRequest.Builder()
                .addTestDevice("4D46435CC53D49C5CCE9718E6E1DC79D")
                .addTestDevice("7AD06162143BE4003F6510A542CA077C")
                .build();

        if (!removeAds) {
            Interstitial_Adv.loadAd(adrequest);
        }

        et_search_view.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Only this callback does work; the whole current text, not the changed slice, is
                // passed on as the query.
                search(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    /**
     * Rebuilds the list adapter for a query. An empty query shows list_languages again. Otherwise
     * every entry whose name contains the query, ignoring case, is copied into
     * list_languages_search. The match is on a substring, not a prefix, so "ENG" and "lish" both
     * match a row named "English".
     */
    private void search(String text) {

        if (text.equals(""))
        {
            listView.setAdapter(null);
            listView.setAdapter(new LanguagesAdapter(list_languages, this));
        } else {
            // Cleared so that results from the previous query do not pile up.
            list_languages_search.clear();
            for (int i = 0; i < list_languages.size(); i++) {
                if (list_languages.get(i).getLanguage_name().toLowerCase()
                        .contains(text.toLowerCase())) {
                    list_languages_search.add(list_languages.get(i));
                }
            }

            listView.setAdapter(null);
            // A new adapter is built over the filtered list, so positions in later clicks refer to
            // this list rather than list_languages.
            listView.setAdapter(new LanguagesAdapter(list_languages_search, this));
        }

    }

    /**
     * Called by the engine when it has initialised. Walks every locale the runtime knows and keeps
     * those the engine reports as LANG_AVAILABLE or LANG_MISSING_DATA. A row is added for each one
     * that matches one of the fixed codes, and then the adapter and the row click handler are
     * installed. Rows are labelled in the device's display language, but the tick is decided from
     * the English name.
     */
    @Override
    public void onInit(int status) {

        // Holds the display name of the last locale that was accepted. A later locale whose
        // display name is contained in it, such as another regional variant of the same language,
        // is skipped while check still holds that name.
        String check = "";

        Locale[] locales = Locale.getAvailableLocales();

        ArrayList<String> mStringArrayList = new ArrayList<>();
        // Three-letter ISO 639-2 codes of the languages this screen can offer; a locale is listed
        // only if its display name contains the display name of one of these codes.
        String[] languages = {"afr", "ara", "bel", "ben", "bul", "zho", "hrv", "nld", "eng", "fil", "fra", "kat",
                "deu", "ell", "heb", "hin", "ita", "gle", "jpn", "kor", "lit", "mkd", "msa"
                , "mya", "nep", "nob", "fas", "pol", "por", "rus", "spa", "sin", "slk", "slv", "swa", "tha"
                , "tur", "urd", "vie"
        };

        for (Locale l : locales) {
            // The try wraps each iteration, so an exception for one locale skips only that locale
            // and the loop goes on.
            try {
                // Results other than the two handled below, such as not supported, add no row.
                int res = tts.isLanguageAvailable(l);

                if (res == TextToSpeech.LANG_AVAILABLE) {
                    if (!check.contains(l.getDisplayLanguage().toString())) {
                        check = l.getDisplayLanguage().toString();

                        for (int i = 0; i < languages.length; i++) {
                            // Example: for an en_US locale, check holds its display name; if that
                            // contains the display name of Locale("eng"), one row with that name
                            // is added, ticked when the saved "lang" is "English", which is also
                            // the default when nothing is saved.
                            if (check.contains(new Locale(languages[i]).getDisplayLanguage())) {
                                String lang = l.getDisplayLanguage(Locale.ENGLISH);
                                Log.d(TAG, "onInit: language====>" + l.getDisplayLanguage().toString());

                                // The saved "lang" value is an English name written by choose(),
                                // so it is compared with the locale's English name, whatever the
                                // UI language.
                                if (sharedPref.getString("lang", "English").equals(lang)) {
                                    // The row is labelled with the display-language name, which
                                    // can differ from the English name just compared.
                                    list_languages.add(new Languages(l.getDisplayLanguage().toString(), true));
                                } else {
                                    list_languages.add(new Languages(l.getDisplayLanguage().toString(), false));
                                }

                            }
                        }

                    }

                } else if (res == TextToSpeech.LANG_MISSING_DATA) {

                    // Locales whose voice data is missing are listed exactly like available ones,
                    // so they can be chosen too.
                    if (!check.contains(l.getDisplayLanguage().toString())) {
                        check = l.getDisplayLanguage().toString();

                        for (int i = 0; i < languages.length; i++) {
                            if (check.contains(new Locale(languages[i]).getDisplayLanguage())) {
                                String lang = l.getDisplayLanguage(Locale.ENGLISH);
                                Log.d(TAG, "onInit: language====>" + l.getDisplayLanguage().toString());

                                if (sharedPref.getString("lang", "English").equals(lang)) {
                                    list_languages.add(new Languages(l.getDisplayLanguage().toString(), true));
                                } else {
                                    list_languages.add(new Languages(l.getDisplayLanguage().toString(), false));
                                }

                            }
                        }

                    }

                }

            } catch (Exception ex) {
            }
        }

        listView = findViewById(R.id.listView1);

        // The adapter wraps list_languages itself, so changing the selection flags and calling
        // notifyDataSetChanged redraws the rows without copying them.
        final LanguagesAdapter adapter = new LanguagesAdapter(list_languages, this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Read through the ListView rather than from list_languages because, after a
                // search, the position belongs to the filtered adapter.
                Languages language = (Languages) listView.getItemAtPosition(position);

                // Shows a ready interstitial unless ads are removed; otherwise requests another
                // one, so one may be loaded for a later tap.
                if (!removeAds && Interstitial_Adv.isLoaded() && Interstitial_Adv != null) {
                    Interstitial_Adv.show();
                } else {
                    requestNewInterstitial();
                }

                // Both services are stopped before the language preferences change.
                stopService(new Intent(SpeechLanguage.this, SMSServices.class));
                stopService(new Intent(SpeechLanguage.this, CallServices.class));

                // Clears the flag on every entry of the full list, not only the visible rows, so a
                // single row ends up ticked in both the full and the filtered view.
                for (int j = 0; j < list_languages.size(); j++) {
                    list_languages.get(j).setSeleted(false);
                }

                // position refers to the list currently shown, which may be the filtered one
                language.setSeleted(true);
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

                // Saves the choice from the row's display name, which choose matches against
                // locale display names.
                choose(language.getLanguage_name());

            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any speech in progress and releases the engine.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    /**
     * Maps a display name to stored preference values. Each block checks whether the name contains
     * the display name of one three-letter locale code. If so, it commits "key1" (that code),
     * "key2" (a second code, usually the upper-cased key1 but, for example, "CHI" for "zho" and
     * "ESP" for "spa") and "lang" (the English name). The blocks are separate ifs rather than
     * else-ifs, so when several match, each commits in turn and the last one in source order wins.
     * A name that matches none leaves the preferences unchanged.
     */
    protected void choose(String check) {


        if (check.contains(new Locale("afr").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "afr");
            prefEditor.putString("key2", "AFR");
            prefEditor.putString("lang", "Afrikaans");
            // commit writes at once, before the next block is checked, so a later matching block
            // simply overwrites these three values.
            prefEditor.commit();
        }

        if (check.contains(new Locale("ara").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "ara");
            prefEditor.putString("key2", "ARA");
            prefEditor.putString("lang", "Arabic");
            prefEditor.commit();
        }

        if (check.contains(new Locale("bel").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "bel");
            prefEditor.putString("key2", "BEL");
            prefEditor.putString("lang", "Belarusian");
            prefEditor.commit();
        }
        if (check.contains(new Locale("ben").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "ben");
            prefEditor.putString("key2", "BEN");
            prefEditor.putString("lang", "Bengali");
            prefEditor.commit();
        }
        if (check.contains(new Locale("bul").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "bul");
            prefEditor.putString("key2", "BUL");
            prefEditor.putString("lang", "Bulgarian");
            prefEditor.commit();
        }
        if (check.contains(new Locale("zho").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "zho");
            prefEditor.putString("key2", "CHI");
            prefEditor.putString("lang", "Chinese");
            prefEditor.commit();
        }
        if (check.contains(new Locale("hrv").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "hrv");
            prefEditor.putString("key2", "HRV");
            prefEditor.putString("lang", "Croatian");
            prefEditor.commit();
        }
        if (check.contains(new Locale("nld").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "nld");
            prefEditor.putString("key2", "NED");
            prefEditor.putString("lang", "Dutch");
            prefEditor.commit();
        }
        if (check.contains(new Locale("eng").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "eng");
            prefEditor.putString("key2", "ENG");
            prefEditor.putString("lang", "English");
            prefEditor.commit();
        }
        if (check.contains(new Locale("fil").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "fil");
            prefEditor.putString("key2", "FIL");
            prefEditor.putString("lang", "Filipino");
            prefEditor.commit();
        }
        if (check.contains(new Locale("fra").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "fra");
            prefEditor.putString("key2", "FRA");
            prefEditor.putString("lang", "French");
            prefEditor.commit();
        }

        if (check.contains(new Locale("kat").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "kat");
            prefEditor.putString("key2", "KAT");
            prefEditor.putString("lang", "Georgian");
            prefEditor.commit();
        }

        if (check.contains(new Locale("deu").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "deu");
            prefEditor.putString("key2", "DEU");
            prefEditor.putString("lang", "German");
            prefEditor.commit();
        }
        if (check.contains(new Locale("ell").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "ell");
            prefEditor.putString("key2", "ELL");
            prefEditor.putString("lang", "Greek");
            prefEditor.commit();
        }
        if (check.contains(new Locale("heb").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "heb");
            prefEditor.putString("key2", "HEB");
            prefEditor.putString("lang", "Hebrew");
            prefEditor.commit();
        }
        if (check.contains(new Locale("hin").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "hin");
            prefEditor.putString("key2", "HIN");
            prefEditor.putString("lang", "Hindi");
            prefEditor.commit();
        }
        if (check.contains(new Locale("ind").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "ind");
            prefEditor.putString("key2", "IND");
            prefEditor.putString("lang", "Indonesian");
            prefEditor.commit();
        }
        if (check.contains(new Locale("ita").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "ita");
            prefEditor.putString("key2", "ITA");
            prefEditor.putString("lang", "Italian");
            prefEditor.commit();
        }
        if (check.contains(new Locale("gle").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "gle");
            prefEditor.putString("key2", "GLE");
            prefEditor.putString("lang", "Irish");
            prefEditor.commit();
        }
        if (check.contains(new Locale("jpn").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "jpn");
            prefEditor.putString("key2", "JPN");
            prefEditor.putString("lang", "Japanese");
            prefEditor.commit();
        }
        if (check.contains(new Locale("kor").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "kor");
            prefEditor.putString("key2", "KOR");
            prefEditor.putString("lang", "Korean");
            prefEditor.commit();
        }
        if (check.contains(new Locale("lit").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "lit");
            prefEditor.putString("key2", "LIT");
            prefEditor.putString("lang", "Lithuanian");
            prefEditor.commit();
        }
        if (check.contains(new Locale("mkd").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "mkd");
            prefEditor.putString("key2", "MKD");
            prefEditor.putString("lang", "Macedonian");
            prefEditor.commit();
        }
        if (check.contains(new Locale("msa").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "msa");
            prefEditor.putString("key2", "MSA");
            prefEditor.putString("lang", "Malay");
            prefEditor.commit();
        }
        if (check.contains(new Locale("mya").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "mya");
            prefEditor.putString("key2", "MYA");
            prefEditor.putString("lang", "Burmese");
            prefEditor.commit();
        }
        if (check.contains(new Locale("nep").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "nep");
            prefEditor.putString("key2", "NEP");
            prefEditor.putString("lang", "Nepali");
            prefEditor.commit();
        }
        if (check.contains(new Locale("nob").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "nob");
            prefEditor.putString("key2", "nob");
            prefEditor.putString("lang", "Norwegian");
            prefEditor.commit();
        }
        if (check.contains(new Locale("fas").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "fas");
            prefEditor.putString("key2", "FAS");
            prefEditor.putString("lang", "Persian");
            prefEditor.commit();
        }
        if (check.contains(new Locale("pol").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "pol");
            prefEditor.putString("key2", "POL");
            prefEditor.putString("lang", "Polish");
            prefEditor.commit();
        }
        if (check.contains(new Locale("por").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "por");
            prefEditor.putString("key2", "POR");
            prefEditor.putString("lang", "Portuguese");
            prefEditor.commit();
        }
        if (check.contains(new Locale("rus").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "rus");
            prefEditor.putString("key2", "PYC");
            prefEditor.putString("lang", "Russian");
            prefEditor.commit();
        }
        if (check.contains(new Locale("spa").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "spa");
            prefEditor.putString("key2", "ESP");
            prefEditor.putString("lang", "Spanish");
            prefEditor.commit();
        }
        if (check.contains(new Locale("srp").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "srp");
            prefEditor.putString("key2", "SRP");
            prefEditor.putString("lang", "Serbian");
            prefEditor.commit();
        }
        if (check.contains(new Locale("sin").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "sin");
            prefEditor.putString("key2", "SIN");
            prefEditor.putString("lang", "Sinhala");
            prefEditor.commit();
        }
        if (check.contains(new Locale("slk").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "slk");
            prefEditor.putString("key2", "SLK");
            prefEditor.putString("lang", "Slovak");
            prefEditor.commit();
        }
        if (check.contains(new Locale("slv").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "slv");
            prefEditor.putString("key2", "SLV");
            prefEditor.putString("lang", "Slovene");
            prefEditor.commit();
        }
        if (check.contains(new Locale("swa").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "swa");
            prefEditor.putString("key2", "SWA");
            prefEditor.putString("lang", "Swahili");
            prefEditor.commit();
        }
        if (check.contains(new Locale("tha").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "tha");
            prefEditor.putString("key2", "THA");
            prefEditor.putString("lang", "Thai");
            prefEditor.commit();
        }
        if (check.contains(new Locale("tur").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "tur");
            prefEditor.putString("key2", "TUR");
            prefEditor.putString("lang", "Turkish");
            prefEditor.commit();
        }
        if (check.contains(new Locale("urd").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "urd");
            prefEditor.putString("key2", "URD");
            prefEditor.putString("lang", "Urdu");
            prefEditor.commit();
        }
        if (check.contains(new Locale("vie").getDisplayLanguage())) {
            prefEditor = sharedPref.edit();
            prefEditor.putString("key1", "vie");
            prefEditor.putString("key2", "VIE");
            prefEditor.putString("lang", "Vietnamese");
            prefEditor.commit();
        }

    }

    /**
     * List adapter over a Languages list that it holds by reference; each row shows the name, and
     * the selected entry also gets a tick and orange text. As an inner class it takes getResources
     * from the activity.
     */
    public class LanguagesAdapter extends BaseAdapter {

        private List<Languages> languagesList;
        private Context mContext;

        public LanguagesAdapter(List<Languages> languagesList, Context context) {
            this.languagesList = languagesList;
            mContext = context;
        }

        @Override
        public int getCount() {
            return languagesList.size();
        }

        @Override
        public Object getItem(int position) {
            return languagesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on position instead.
            return 0;
        }

        /**
         * Reuses convertView when one is given, inflating a row and tagging it with a new
         * ViewHolder only when none is. The tick and text colour are set on every call because a
         * recycled view may still show the state of the row it showed before.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            Languages language = languagesList.get(position);
            if (view == null) {
                view = View.inflate(mContext, R.layout.languages_list_item, null);
                ViewHolder holder = new ViewHolder();

                holder.iv_tick = view.findViewById(R.id.iv_tick);
                holder.tv_language = view.findViewById(R.id.tv_language);

                view.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) view.getTag();

            holder.tv_language.setText(language.getLanguage_name());

            if (language.isSeleted()) {
                holder.iv_tick.setVisibility(View.VISIBLE);
                holder.tv_language.setTextColor(getResources().getColor(R.color.textColorOrange));
                Log.d(TAG, "getView: Seleted set clor orange");
            } else {
                holder.iv_tick.setVisibility(View.GONE);
                holder.tv_language.setTextColor(getResources().getColor(R.color.colorWhite));
                Log.d(TAG, "getView: Seleted set clor white");
            }

            return view;

        }

        /**
         * Caches the row's tick image and label so a recycled view needs no findViewById lookups.
         */
        private class ViewHolder {

            ImageView iv_tick;
            ExTextView tv_language;
        }

    }

    /**
     * Installs the layout's toolbar as the action bar, with a white title and the up arrow shown.
     */
    private void setToolbar() {

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Loads the banner with a request marked for two test devices. The view is made visible in
     * onAdLoaded only when the application-level remove-ads flag is off and ConnectionDetector
     * reports a connection; otherwise it keeps the visibility set by the layout.
     */
    protected void initAdview() {
        Log.d(TAG, "initAdview: ");
        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequestBuilder = new AdRequest.Builder()
                .addTestDevice("B46E07EEE1B6E63BA57B6E012E403E7A")
                .addTestDevice("7AD06162143BE4003F6510A542CA077C")
                .build();
        adView.loadAd(adRequestBuilder);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!MyApplication.getApplicationInstance().isRemoveAds && ConnectionDetector.isConnectingToInternet(mContext)) {
                    Log.d(TAG, "onAdLoaded: banner");
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

}
