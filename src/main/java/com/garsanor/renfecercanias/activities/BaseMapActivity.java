/*
 * Base activity for the app's screens: it adds a sliding menu on both sides, answers the shared
 * toolbar buttons and Back, and shows the app's common dialogs. A subclass must set a content view
 * holding btnGarsanor, btnLeftOptions and btnRightOptions, then call configureSlidingMenu, all
 * before onStart, because onStart, onPause and onBackPressed use the menu object it builds. On
 * each start the activity records which left-menu row it matches in the static
 * BaseActivity.opcionActual and rebuilds the right menu from stored favourites and search history.
 * Taps on the left list start another screen or open a contact dialog, whose buttons send their
 * clicks back to onClick.
 */
package com.garsanor.renfecercanias.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.slidingMenu.SlidingAdapter;
import com.garsanor.renfecercanias.slidingMenu.SlidingRightView;
import com.garsanor.renfecercanias.statics.Datos;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.LinkedList;

public class BaseMapActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	// Private Instance Variables
	private ListView leftListView;
	/**
	 * Application object, taken from getApplication in onCreate; it supplies the favourites
	 * database and holds the current Busqueda.
	 */
	private Garsanor mApp;
	private SlidingRightView slidingRightMenu;
	/**
	 * Always this activity; intents and dialogs are built from it.
	 */
	private Context mContext;
	/**
	 * Null until configureSlidingMenu runs; every method below that touches it relies on that call
	 * having been made.
	 */
	protected SlidingMenu slide;

	/**
	 * Cubic ease-out: after t -= 1 it returns t³ + 1, so 0 gives 0, 0.5 gives 1 - 0.125 = 0.875,
	 * and 1 gives 1. It rises fast at first and levels off near 1.
	 */
	private static Interpolator interp = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		mApp = (Garsanor) getApplication();
		mContext = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds the two-sided menu and attaches it over the activity's content, so the subclass's
	 * layout must already be set. The findViewById calls at the end return null, and fail at
	 * setOnClickListener, if the layout lacks those three buttons.
	 */
	public void configureSlidingMenu() {

		// customize the SlidingMenu
		slide = new SlidingMenu(mContext);
		slide.setMode(SlidingMenu.LEFT_RIGHT);
		// With no touch mode on the content, swipes do not open either menu; only the toolbar
		// buttons and code do.
		slide.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slide.setShadowWidthRes(R.dimen.shadow_width);
		slide.setShadowDrawable(R.drawable.shadow);
		slide.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slide.setFadeDegree(0.95f);
		slide.setOnClickListener(this);
		slide.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		// slide the menu in from the bottom while it opens
		SlidingMenu.CanvasTransformer mTransformer = new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Draws the menu lower by height × (1 - eased fraction). With a height of 800,
				// percentOpen 0 shifts it 800, 0.5 shifts it 800 × 0.125 = 100, and 1 leaves it in
				// place.
				canvas.translate(0,
						canvas.getHeight()
								* (1 - interp.getInterpolation(percentOpen)));
			}
		};
		slide.setBehindCanvasTransformer(mTransformer);
		slide.setMenu(R.layout.slidingmenu_list);

		// options list from resources
		leftListView = (ListView) slide.getMenu().findViewById(
				R.id.slidingmenuList);
		leftListView.setOnItemClickListener(this);
		// Row positions follow the lista_opciones array, and onItemClick and onStart both take
		// positions 0 to 6 to mean that order.
		leftListView.setAdapter(new SlidingAdapter(this, getResources()
				.getStringArray(R.array.lista_opciones), true));

		findViewById(R.id.btnGarsanor).setOnClickListener(this);
		findViewById(R.id.btnLeftOptions).setOnClickListener(this);
		findViewById(R.id.btnRightOptions).setOnClickListener(this);

	}

	/*
	 * Rebuilds the right menu with favourites and search history
	 */
	private void updateRightSlidingMenu() {
		View parent = findViewById(android.R.id.content);
		slidingRightMenu = (SlidingRightView) getLayoutInflater().inflate(
				R.layout.slidingmenu_right, null);
		slidingRightMenu.setParentView(parent);
		slidingRightMenu.setGarsanorContext(mApp);
		slide.setSecondaryMenu(slidingRightMenu);
		// The favourites are copied into a new list, and one view is added per favourite in
		// database order.
		ArrayList<Favorito> listaFavoritos = new ArrayList<Favorito>(
				mApp.getDataBaseFavoritos().getFavoritos());
		for (int i = 0; i < listaFavoritos.size(); i++) {
			slidingRightMenu.addFavoritoView(listaFavoritos.get(i));
		}
		LinkedList<Busqueda> listaBusqueda = new LinkedList<Busqueda>();
		// If reading the search history throws, the error is logged and the history is not shown,
		// but the menu stays in place and toggleFavoritos(true) still runs.
		try {
			listaBusqueda = slidingRightMenu.completarHistorialBusqueda();
			slidingRightMenu.updateHistorialBusquedaView(listaBusqueda);
		} catch (Exception e) {
			Log.e("GarsanorSlidingActivity",
					"error recuperando de base de datos, posiblemente todavia no esta creada");
			e.printStackTrace();
		}
		slidingRightMenu.toggleFavoritos(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mApp == null) {
			mApp = (Garsanor) getApplicationContext();
		}
		// The exact class name is compared, so a subclass of one of these screens does not match
		// and falls to -1. The number stored is that screen's row in the left list, which
		// onItemClick compares with the tapped position.
		if (getClass().getName().equals(NewHomeItinerariosActivity.class.getName())) {
			BaseActivity.opcionActual = 0;
		} else if (getClass().getName().equals(CercaDeMiActivity.class.getName())) {
			BaseActivity.opcionActual = 1;
		} else if(getClass().getName().equals(HomeFavoritosActivity.class.getName())) {
			BaseActivity.opcionActual = 20;
		} else if(getClass().getName().equals(LineasMainActivity.class.getName())) {
			BaseActivity.opcionActual = 2;
		} else if(getClass().getName().equals(PlanosMainActivity.class.getName())) {
			BaseActivity.opcionActual = 3;
		} else if(getClass().getName().equals(HomeAvisosActivity.class.getName())) {
			BaseActivity.opcionActual = 4;
		} else if(getClass().getName().equals(HomeCreditosActivity.class.getName())) {
			BaseActivity.opcionActual = 5;
		} else if(getClass().getName().equals(HomeAyudaActivity.class.getName())) {
			BaseActivity.opcionActual = 5;
		} else if(getClass().getName().equals(HomeContactoActivity.class.getName())) {
			BaseActivity.opcionActual = 6;
		} else {
			BaseActivity.opcionActual = -1;
		}
		// Rebuilt here and not in onCreate, so the right menu is refreshed each time the screen
		// comes back into view.
		updateRightSlidingMenu();
	}

	// HOME PLANOS
	public void initVolverHome(Context context) {

		Intent intent = new Intent(context, PlanosMainActivity.class);
		intent.putExtra("setVisible", true);
		// addFlags keeps any flags already set on the intent; the method below uses setFlags,
		// which replaces them.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("homePlanos", true);
		intent.putExtra("homeFavorito", false);
		startActivity(intent);
	}

	public void initVolverHomePlanos(Context context) {

		Intent intent = new Intent(context, PlanosMainActivity.class);
		intent.putExtra("setVisible", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	
	/**
	 * Dialog.
	 */
	protected Dialog alertD;
	
	
	
	
	/**
	 * Managed-dialog factory, reached through showDialog with an id from Datos.DIALOGOS. An id
	 * with no matching case returns the plain, empty Dialog built first. The platform caches the
	 * dialog it returns for each id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = new Dialog(mContext);
		AlertDialog.Builder dialogo = null;

		switch (id) {
		case Datos.DIALOGOS.SALIR:
			dialogo = new AlertDialog.Builder(this);
			dialogo.setTitle(R.string.app_name);
			dialogo.setMessage(getResources().getString(R.string.salir_aplicacion));
			dialogo.setPositiveButton(R.string.aceptar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// Accepting the exit prompt ends this activity, not only the dialog.
							finish();
						}
					});
			dialogo.setNegativeButton(R.string.cancelar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

						}
					});
			dialog = dialogo.create();
			
			break;

		case Datos.DIALOGOS.ERROR_WEBSERVICES_ESTACIONES:
			dialogo = new AlertDialog.Builder(this);
			dialogo.setTitle(R.string.error);
			dialogo.setMessage(R.string.msg_error_estaciones_webservice);
			dialogo.setPositiveButton(R.string.aceptar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialog = dialogo.create();
			break;

		case Datos.DIALOGOS.ELEGIR_FECHAHORA:
			dialogo = new AlertDialog.Builder(this);
			dialogo.setTitle(R.string.error);
			dialogo.setMessage(R.string.msg_elegir_fecha_hora);
			dialogo.setPositiveButton(R.string.aceptar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialog = dialogo.create();
			break;

		case Datos.DIALOGOS.ERROR_ORIGEN_EQUAL_DESTINO:
			dialogo = new AlertDialog.Builder(this);
			dialogo.setTitle(R.string.error);
			dialogo.setMessage(R.string.msg_elegir_estaciones_diferentes);
			dialogo.setPositiveButton(R.string.aceptar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialog = dialogo.create();
			break;

		case Datos.DIALOGOS.ERROR_NO_INTERNET:
			dialogo = new AlertDialog.Builder(this);
			dialogo.setTitle(R.string.error);
			dialogo.setMessage(R.string.no_conexion_internet);
			dialogo.setPositiveButton(R.string.aceptar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialog = dialogo.create();
			break;

		case Datos.DIALOGOS.ELEGIR_ESTACION:
			dialogo = new AlertDialog.Builder(this);
			dialogo.setTitle(R.string.error);
			dialogo.setMessage(R.string.msg_elegir_estacion);
			dialogo.setPositiveButton(R.string.aceptar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialog = dialogo.create();
			break;

		case Datos.DIALOGOS.GPS_NECESARIO:
			dialogo = new AlertDialog.Builder(this);
			dialogo.setTitle(R.string.app_name);
			dialogo.setMessage(R.string.gps_necesario);
			dialogo.setPositiveButton(R.string.aceptar,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Closing this notice also finishes the activity, so the screen cannot
							// stay open without GPS.
							finish();

						}
					});

			dialog = dialogo.create();
			break;

		case Datos.DIALOGOS.BUSCANDO_UBICACION:
			dialogo = new AlertDialog.Builder(this);
			dialogo.setTitle(R.string.app_name);
			dialogo.setMessage(R.string.gps_trabajando);
			dialogo.setPositiveButton(R.string.aceptar,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// As with the GPS notice, accepting ends the activity.
							finish();

						}
					});

			dialog = dialogo.create();
			break;


		}
		return dialog;
	}
	
	
	
	/**
	 * Handles the toolbar buttons and the buttons of the contact dialog built in onItemClick. The
	 * two left buttons call toggle, which opens or closes the left menu; the right button only
	 * opens the right menu.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnGarsanor) {
			slide.toggle();
		} else if(v.getId()==R.id.btnLeftOptions) {
			slide.toggle();
		} else if(v.getId()==R.id.btnRightOptions) {
			slide.showSecondaryMenu();
		} else if(v.getId()==R.id.buttonContactaLlamar) {
			onClickLlamada(v);
		} else if(v.getId()==R.id.buttonContactaEmail) {
			onClickEmail(v);
		} else if(v.getId()==R.id.buttonContactaIrene) {
			onClickButtonIrene(v);
		} else if(v.getId()==R.id.buttonContactaFacebook) {
			onClickFacebook(v);
		} else if(v.getId()==R.id.buttonContactaTwitter) {
			onClickTwitter(v);
		} else if(v.getId()==R.id.buttonContactaYoutube) {
			onClickYoutube(v);
		} else if(v.getId()==R.id.buttonContactaFlickr) {
			onClickFlickr(v);
		} else if(v.getId()==R.id.buttonContactaBlog) {
			onClickBlog(v);
		} else if(v.getId()==R.id.buttonCancel) {
			onClickCancelar(v);
		}
	}
	
	
	
	public void onClickButtonIrene(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://consulta.operator.example/movil/main"));
		startActivity(browserIntent);
	}
	
	public void onClickLlamada(View v) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:900000000"));
		startActivity(callIntent);
	}
	
	public void onClickEmail(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@operator.example" });
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.putExtra(Intent.EXTRA_TEXT, emailFooter());
		// A chooser is shown so the user picks the mail or sharing app. The subject is empty, and
		// the body starts with the footer below.
		startActivity(Intent.createChooser(intent, ""));
	}
	
	/**
	 * Three blank lines come first so the user types above the device details. The result is
	 * "\n\n\nModel: <manufacturer> <model>\nSystemName: Android\nSistemVersion: <release>\n".
	 */
	private String emailFooter() {
		StringBuffer res = new StringBuffer("\n").append("\n").append("\n");
		res.append("Model: ") 
		.append(Build.MANUFACTURER)
		.append(" ")
		.append(Build.MODEL);
		res.append("\n");
		res.append("SystemName: Android");
		res.append("\n");
		res.append("SistemVersion: ").append(Build.VERSION.RELEASE);
		res.append("\n");
		return res.toString();
	}
	
	public void onClickFacebook(View v) {
		// Tries the app's own URI scheme first. If startActivity throws, as it does when no
		// installed app handles the scheme, the web page opens instead.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
		    startActivity(intent);
		} catch(Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleOperator")));
		}
	}
	
	public void onClickTwitter(View v) {
		// The app link is tried first; any exception from it falls back to opening the web
		// profile.
		try {
			Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("twitter://user?id=000000000"));
		    startActivity(intent);
		    
		} catch(Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse("https://twitter.com/exampleoperator")));
		}
	}
	
	public void onClickYoutube(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/ExampleOperator"));
		startActivity(browserIntent);
	}
	
	public void onClickFlickr(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.flickr.com/photos/exampleoperator/"));
		startActivity(browserIntent);
	}
	
	public void onClickBlog(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.operator.example/"));
		startActivity(browserIntent);
	}
	
	/**
	 * Dismisses the contact dialog that case 6 of onItemClick stores in alertD.
	 */
	public void onClickCancelar(View v) {
		alertD.dismiss();
	}
	
	
	/**
	 * Metodo para navegar por las opciones del panel lateral
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		// Tapping the row of the current screen only closes the menu. For row 0 it also resets the
		// app's Busqueda to a new, empty one, clearing the itinerary search in place.
		if (adapterView.equals(leftListView)) {
			slide.toggle(false);
			if (BaseActivity.opcionActual == position) {
				if (BaseActivity.opcionActual == 0) {	
					((Garsanor) mContext.getApplicationContext()).setBusqueda(new Busqueda());
				}
			} else {
				switch (position) {
				case 0:
					Intent intentItinerarios = new Intent(mContext,
							NewHomeItinerariosActivity.class);
					((Garsanor) mContext.getApplicationContext()).setBusqueda(new Busqueda());
					mContext.startActivity(intentItinerarios);
					break;
				case 1:
					Intent intentCercaDeMi = new Intent(mContext, CercaDeMiActivity.class);
					mContext.startActivity(intentCercaDeMi);
					break;
				case 2:

					Intent intentLineas = new Intent(mContext,
							LineasMainActivity.class);
					mContext.startActivity(intentLineas);
					break;
				case 3:

					Intent intentPlanos = new Intent(mContext,
							PlanosMainActivity.class);
					// CLEAR_TOP reuses an existing instance of this screen in the task and removes
					// the activities above it, so repeated taps do not stack copies.
					intentPlanos.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intentPlanos);
					break;

				case 4:
					Intent intentAvisos = new Intent(mContext, HomeAvisosActivity.class);
					intentAvisos.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intentAvisos);
					break;
				case 5:
					Intent intentAyuda = new Intent(mContext,HomeAyudaActivity.class);
					intentAyuda.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intentAyuda);
					break;
				case 6:

					// contact dialog
					LayoutInflater inflater = LayoutInflater.from(this);
					View promptView = inflater.inflate(R.layout.dialog_contactanos, null);
					promptView.findViewById(R.id.buttonContactaLlamar).setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaEmail).setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaIrene).setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaFacebook).setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaTwitter).setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaYoutube).setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaFlickr).setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaBlog).setOnClickListener(this);
					promptView.findViewById(R.id.buttonCancel).setOnClickListener(this);
					
					alertD = new Dialog(this);
					alertD.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.whiteTransparent)));
					alertD.setTitle(getString(R.string.actionbar_contacto));
					alertD.setContentView(promptView);
					alertD.show();
					break;
				}
			}
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Back first closes an open side menu. Only when no menu is showing does it finish the
		// activity.
		if(slide.isMenuShowing()) {
			slide.showContent();
		} else {
		finish();
		}

	}
		
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open menu without animation, so the activity comes back showing its content.
		slide.showContent(false);
	}
	
}
