/*
 * Shows the help screen inside the sliding menu. After the layout loads it sets the bar title and
 * icon, and it fills a version label with the package's versionName.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetra.garsanor.R;

public class HomeAyudaActivity extends BaseActivity {

    private TextView _txtVersion;
    private Context _ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_ayuda);

        // Configuración Menú lateral
        configureSlidingMenu(savedInstanceState);

        _ctx = this;
        initContainer();

        ((TextView) findViewById(R.id.barTitle)).setText(R.string.actionbar_ayuda);
        ((TextView) findViewById(R.id.barTitle)).setSelected(true);
        ((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_ayuda);
    }

    private void initContainer() {
        // The version label starts hidden, and setting its text below does not change that.
        _txtVersion = (TextView) findViewById(R.id.txtVersion);
        _txtVersion.setVisibility(View.GONE);


        // An empty listener makes the container clickable, so taps that land on it are consumed
        // and do nothing.
        findViewById(R.id.relative_ayuda).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        try {
            // If NameNotFoundException is thrown, it is only logged at verbose level and the label
            // keeps its layout text.
            String app_ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            _txtVersion.setText(getString(R.string.version) + app_ver);
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("Error recuperando version app", e.getMessage());
        }

        // Returning false leaves each touch unconsumed, so the scroll view still handles it as
        // usual.
        findViewById(R.id.scroll_ayuda).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Delegates to BaseActivity only.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
