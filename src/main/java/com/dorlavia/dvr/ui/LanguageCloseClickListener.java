/*
 * Click handler for a close view that finishes the language change screen it was built with.
 */
package com.dorlavia.dvr.ui;

import android.view.View;

class LanguageCloseClickListener implements View.OnClickListener {
    final LanguageChange languageChange;

    LanguageCloseClickListener(LanguageChange value) {
        languageChange = value;
    }

    public void onClick(View v) {
        languageChange.finish();
    }
}
