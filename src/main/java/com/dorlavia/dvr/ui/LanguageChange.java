/*
 * The screen switches the app between English and Chinese. showChoice marks the current language
 * from the saved preference. A tap on either entry saves the new language and recreates the
 * activity, so the layout reloads in that language and the mark moves.
 */
package com.dorlavia.dvr.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The app's language, English or Chinese: the choice is saved as the "language" preference, which
 * every screen applies when it opens.
 */
public class LanguageChange extends BaseActivity implements View.OnClickListener {
    private TextView mEnglish;
    private TextView mChinese;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_change);
        mEnglish = (TextView) findViewById(R.id.language_english);
        mChinese = (TextView) findViewById(R.id.language_chinese);
        mEnglish.setOnClickListener(this);
        mChinese.setOnClickListener(this);
        findViewById(R.id.language_back).setOnClickListener(new LanguageCloseClickListener(this));
        showChoice();
    }

    @Override
    public void onClick(View v) {
        // Only the two language views have this listener, so any view other than mEnglish means
        // Chinese.
        switchLanguage(v == mEnglish ? "en" : "zh");
        // recreate reloads the layout in the new language and runs showChoice again, which moves
        // the mark.
        recreate();
    }

    private void showChoice() {
        // With no saved preference, English counts as the current language.
        boolean english = "en".equals(PreferenceUtil.getString("language", "en"));
        mEnglish.setSelected(english);
        mChinese.setSelected(!english);
    }
}
