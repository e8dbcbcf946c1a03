/*
 * An empty Activity subclass; it does not extend BaseActivity.
 */
package com.garsanor.renfecercanias.activities;

import android.app.Activity;

public class BaseActivityMediaLargaDistancia extends Activity {

}
