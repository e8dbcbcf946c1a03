/*
 * Builds the contact screen: an underlined contract link plus social and support buttons, each of
 * which opens WebViewActivity with a "URL" and a "TITULO" extra. The social buttons take their
 * URLs from resources and use fixed titles. The three support buttons share one title resource but
 * carry different fixed addresses, and the contract link reads both values from resources.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltetra.garsanor.R;

public class HomeContactoActivity extends BaseActivity {

    /**
     * Set to this in onCreate; only the contract link uses it, to read its strings.
     */
    private Context _ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_contacto);

        // Configuración Menú lateral
        configureSlidingMenu(savedInstanceState);

        _ctx = this;

        // Must follow setContentView, because every findViewById call below needs the inflated
        // layout.
        initContainer();
    }

    private void initContainer() {
        ((TextView) findViewById(R.id.barTitle)).setText(R.string.actionbar_contacto);
        ((TextView) findViewById(R.id.barTitle)).setSelected(true);
        ((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_contacto);

        // Underlines the whole string, from 0 to its length with no flags, so the text looks like
        // a link; its click handler is set further down.
        SpannableString spanableCondicionContrato = new SpannableString(getString(R.string.condicion_contrato));
        spanableCondicionContrato.setSpan(new UnderlineSpan(), 0, spanableCondicionContrato.length(), 0);
        TextView txtCondicionContrato = (TextView) findViewById(R.id.txtUrlContratoTransporte);
        txtCondicionContrato.setText(spanableCondicionContrato);

        // Each button builds its own explicit Intent, and startActivity puts WebViewActivity on
        // top of this screen, so Back returns here.
        findViewById(R.id.imageViewFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeContactoActivity.this, WebViewActivity.class);
                intent.putExtra("URL", getString(R.string.url_facebook));
                intent.putExtra("TITULO", "Facebook");
                startActivity(intent);
            }
        });

        findViewById(R.id.imageViewTwitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeContactoActivity.this, WebViewActivity.class);
                intent.putExtra("URL", getString(R.string.url_twitter));
                intent.putExtra("TITULO", "Twitter");
                startActivity(intent);
            }
        });

        findViewById(R.id.imageViewBlog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeContactoActivity.this, WebViewActivity.class);
                intent.putExtra("URL", getString(R.string.url_blog));
                intent.putExtra("TITULO", "Blog");
                startActivity(intent);
            }
        });

        findViewById(R.id.imageViewYouTbe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeContactoActivity.this, WebViewActivity.class);
                intent.putExtra("URL", getString(R.string.url_youtube));
                intent.putExtra("TITULO", "YouTube");
                startActivity(intent);
            }
        });

        // button1 and button2 use the same form title resource and differ only in the fixed
        // address they load.
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeContactoActivity.this, WebViewActivity.class);
                intent.putExtra("URL", "http://www.rail-operator.example/empresa/atencion_cliente.html");
                intent.putExtra("TITULO", getString(R.string.titulo_formulario_contacto));
                startActivity(intent);
            }
        });

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeContactoActivity.this, WebViewActivity.class);
                intent.putExtra("URL", "http://www.rail-operator.example/viajeros/cercanias/atencion_al_cliente.html");
                intent.putExtra("TITULO", getString(R.string.titulo_formulario_contacto));
                startActivity(intent);
            }
        });

        // The Feve contact button follows the same pattern, also titled with the form title
        // resource.
        findViewById(R.id.btnContactoFeve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeContactoActivity.this, WebViewActivity.class);
                intent.putExtra("URL", "http://www.rail-operator.example/viajeros/feve/atencion_cliente/index.html");
                intent.putExtra("TITULO", getString(R.string.titulo_formulario_contacto));
                startActivity(intent);
            }
        });

        // This is the view that received the underlined text above; it reads its URL and title
        // through _ctx, which is the activity itself.
        findViewById(R.id.txtUrlContratoTransporte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeContactoActivity.this, WebViewActivity.class);
                intent.putExtra("URL", _ctx.getResources().getString(R.string.url_condicion_contrato));
                intent.putExtra("TITULO", _ctx.getResources().getString(R.string.titulo_condicion_contrato));
                startActivity(intent);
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
