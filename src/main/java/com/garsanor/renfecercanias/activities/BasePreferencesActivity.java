package com.garsanor.renfecercanias.activities;

import android.preference.PreferenceActivity;

/**
 * Base de las pantallas de preferencias.
 */
public class BasePreferencesActivity extends PreferenceActivity {
}
