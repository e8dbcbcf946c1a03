/*
 * Declares no members; all preference behaviour comes from BasePreferencesActivity.
 */
package com.garsanor.renfecercanias.activities;

public class ConfigurationPreferenceActivity extends BasePreferencesActivity {
}
