/*
 * Sets up the entry screen with its sliding menu and two buttons. The commuter button decides its
 * target from the stored favourites at the moment it is pressed. The other button opens a web view
 * whose title and URL come from string resources. The menu key release is consumed.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.datamodel.Garsanor;

import java.util.ArrayList;

/**
 * Activity que muestra únicamente dos botones. El primero nos traslada a las cercanías y el segundo
 * nos traslada a media y larga distancia.
 */
public class HomeActivity extends BaseActivity {

	/**
	 * Application object; its favourites database is queried on each press of the commuter button.
	 */
	private Garsanor _context;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.layout_home);
    	_context = (Garsanor)this.getApplicationContext();
    	configureSlidingMenu(savedInstanceState);   
    	initContainer();
    }
    
    private void initContainer() {
    	Button btnCercanias = (Button) findViewById(R.id.btnCercanias);
    	btnCercanias.setOnClickListener( 
				new View.OnClickListener()
        		{
					@Override
					public void onClick(View v) {
						
						// The list is read on every press, so favourites added elsewhere still
						// count. With at least one favourite stored, HomeFavoritosActivity opens;
						// otherwise PlanosMainActivity opens.
						ArrayList<Favorito> listaFavoritos = _context.getDataBaseFavoritos().getFavoritos();
						
						if (listaFavoritos==null || listaFavoritos.size()<=0){
							listaFavoritos = _context.getDataBaseFavoritos().getFavoritos();
						}
						
						if (listaFavoritos.size() > 0) {
				    		Intent i = new Intent(HomeActivity.this, HomeFavoritosActivity.class);
				    		startActivity(i);
						} else {
							Intent i = new Intent(HomeActivity.this, PlanosMainActivity.class);
				    		startActivity(i);							
						}
					}
        		});
    	
    	Button btnMDLD = (Button)findViewById(R.id.btnMediaLargaDistancia);
    	btnMDLD.setOnClickListener( 
				new View.OnClickListener()
        		{
					@Override
					public void onClick(View v) {
						// The web view screen receives its title under "TITULO" and its address
						// under "URL".
						Intent i = new Intent(HomeActivity.this, WebViewActivity.class);
		        		i.putExtra("TITULO", getResources().getString(R.string.actionbar_horarios_garsanor));
						i.putExtra("URL", getResources().getString(R.string.url_horarios_garsanor));
						startActivity(i);
					}
				});
    }

	@Override
	public boolean onKeyUp(int keyCode,KeyEvent event) {
		// Se consume la tecla de menú
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} 
	
	return super.onKeyUp(keyCode, event);
	}
}
