/*
 * Shows the credits screen inside the sliding menu and fills the second title with the app's
 * version name.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetra.garsanor.R;

public class HomeCreditosActivity extends BaseActivity {

    private Context _ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_creditos);

        // Configuración Menú lateral
        configureSlidingMenu(savedInstanceState);

        _ctx = this;
        initContainer();
    }

    private void initContainer() {
        ((TextView) findViewById(R.id.barTitle)).setText(R.string.actionbar_creditos);
        ((TextView) findViewById(R.id.barTitle)).setSelected(true);
        ((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_creditos);

        // creditos_titulo2 serves as a String.format pattern with versionName as its one argument;
        // a missing resource or package is only printed, and titulo2 keeps its layout text.
        try {
            ((TextView) findViewById(R.id.titulo2)).setText(String.format(getResources().getString(R.string.creditos_titulo2), getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to BaseActivity only.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
