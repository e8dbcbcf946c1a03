/*
 * Wraps a screen in a two-sided sliding menu: a left list of app sections and a right panel of
 * saved favourites and search history, plus a contact dialog. configureSlidingMenu creates the
 * menu, so it must run before onStart, whose call to updateRightSlidingMenu uses slide and
 * rebuilds the right panel each time the screen becomes visible. The activity itself is the one
 * listener for header buttons, left-menu items and contact-dialog buttons, and it dispatches on
 * view id or list position. The back key, the menu key and onPause close or toggle the menus
 * before doing anything else.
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
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Busqueda;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.datamodel.renfetu.Sim;
import com.garsanor.renfecercanias.slidingMenu.SlidingAdapter;
import com.garsanor.renfecercanias.slidingMenu.SlidingRightView;
import com.garsanor.renfecercanias.statics.Datos;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.LinkedList;

public class GarsanorSlidingActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String ESPACIO = " ";
	public static final String SALTO_LINEA = "\n";

	private Context mContext;
	private Sim mTarjetaSim;

	protected SlidingMenu slide;
	protected SlidingRightView slidingRightMenu;
	private ListView leftListView;
	protected Dialog alertD;
	protected Garsanor mApp;

	/**
	 * Ease-out cubic curve: it shifts t into [-1,0], cubes it and adds 1, so f(0)=0 and f(1)=1,
	 * with the steepest rise at the start; for example t=0.5 gives (-0.5)^3+1 = 0.875.
	 */
	private static Interpolator interp = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The contact dialog is created once and reused: menu option 6 fills and shows this
		// instance, and the cancel button dismisses this same instance.
		alertD = new Dialog(this);
		mApp = (Garsanor) getApplication();
		mContext = this;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetches the application again if it is not set, because updateRightSlidingMenu reads
		// favourites and history through it.
		if(mApp == null) mApp = (Garsanor) getApplication();
		// Rebuilding on every start makes favourites and searches saved on other screens appear
		// when the user returns; slide must already exist here, so configureSlidingMenu has to
		// have been called in onCreate.
		updateRightSlidingMenu();
	}

	public void configureSlidingMenu(Bundle savedInstanceState) {

		slide = new SlidingMenu(mApp);

		// LEFT_RIGHT enables both the primary left menu set below and the secondary menu that
		// updateRightSlidingMenu installs.
		slide.setMode(SlidingMenu.LEFT_RIGHT);
		slide.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slide.setShadowWidthRes(R.dimen.shadow_width);
		slide.setShadowDrawable(R.drawable.shadow);
		slide.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slide.setFadeDegree(0.95f);
		slide.setOnClickListener(this);

		// The activity's existing content becomes the sliding layer, and the header buttons looked
		// up at the end of this method belong to that content, so the subclass layout must be set
		// before this call.
		slide.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		slide.setMenu(R.layout.slidingmenu_list);

		SlidingMenu.CanvasTransformer mTransformer = new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				
				// Pushes the menu behind down by height times (1 - f(percentOpen)): fully closed
				// (0) it sits a whole screen lower, fully open (1) it rests in place, and at 0.5
				// it is still 12.5% of the height below.
				canvas.translate(0,
						canvas.getHeight() * (1-interp.getInterpolation(percentOpen)));
			}
		};

		slide.setBehindCanvasTransformer(mTransformer);

		// The list lives in the inflated menu rather than the activity layout; onItemClick
		// compares against this reference to recognise left-menu clicks.
		leftListView = (ListView) slide.getMenu().findViewById(
				R.id.slidingmenuList);
		leftListView.setOnItemClickListener(this);
		String[] listaOpciones = getResources().getStringArray(
				R.array.lista_opciones);
		SlidingAdapter adapter = new SlidingAdapter(this, listaOpciones, true);
		leftListView.setAdapter(adapter);

		// These header buttons share onClick with the contact-dialog buttons.
		findViewById(R.id.btnGarsanor).setOnClickListener(this);
		findViewById(R.id.btnLeftOptions).setOnClickListener(this);
		findViewById(R.id.btnRightOptions).setOnClickListener(this);

	}

	/**
	 * Inflates a new right panel on each call and replaces the secondary menu with it, so
	 * favourite views are not added twice across repeated onStart calls.
	 */
	private void updateRightSlidingMenu() {
		View parent = this.findViewById(android.R.id.content);

		slidingRightMenu = (SlidingRightView) getLayoutInflater().inflate(
				R.layout.slidingmenu_right, null);

		slidingRightMenu.setParentView(parent);
		slidingRightMenu.setGarsanorContext(mApp);
		slide.setSecondaryMenu(slidingRightMenu);
		// Copies the favourites into a new list, then adds one view per favourite in the order
		// getFavoritos returns them.
		ArrayList<Favorito> listaFavoritos = new ArrayList<Favorito>(
				mApp.getDataBaseFavoritos().getFavoritos());
		for (int i = 0; i < listaFavoritos.size(); i++) {
			slidingRightMenu.addFavoritoView(listaFavoritos.get(i));
		}

		LinkedList<Busqueda> listaBusqueda = new LinkedList<Busqueda>();
		// Loading history may throw, for instance before the database exists; the error is logged
		// and the panel keeps its favourites without history instead of breaking onStart.
		try {
			
			listaBusqueda = slidingRightMenu.completarHistorialBusqueda();
			slidingRightMenu.updateHistorialBusquedaView(listaBusqueda);
			
		} catch (Exception e) {
			Log.e(GarsanorSlidingActivity.class.getSimpleName(),
					"error recuperando de base de datos, posiblemente todavia no esta creada");
			e.printStackTrace();
		}

		slidingRightMenu.toggleFavoritos(true);
	}

	@Override
	public void onClick(View v) {
		// Both the logo and the left-options button toggle the left menu, the right-options button
		// opens the secondary menu, and the remaining ids come from the contact dialog wired in
		// onItemClick; unknown ids are ignored.
		if (v.getId() == R.id.btnGarsanor) {
			slide.toggle();
		} else if (v.getId() == R.id.btnLeftOptions) {
			slide.toggle();
		} else if (v.getId() == R.id.btnRightOptions) {
			slide.showSecondaryMenu();
		} else if (v.getId() == R.id.buttonContactaLlamar) {
			onClickLlamada(v);
		} else if (v.getId() == R.id.buttonContactaEmail) {
			onClickEmail(v);
		} else if (v.getId() == R.id.buttonContactaIrene) {
			onClickButtonIrene(v);
		} else if (v.getId() == R.id.buttonContactaFacebook) {
			onClickFacebook(v);
		} else if (v.getId() == R.id.buttonContactaTwitter) {
			onClickTwitter(v);
		} else if (v.getId() == R.id.buttonContactaYoutube) {
			onClickYoutube(v);
		} else if (v.getId() == R.id.buttonContactaFlickr) {
			onClickFlickr(v);
		} else if (v.getId() == R.id.buttonContactaBlog) {
			onClickBlog(v);
		} else if (v.getId() == R.id.buttonCancel) {
			onClickCancelar(v);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res = true;
		// The menu key toggles the left menu and reports the event as handled; other keys fall
		// back to default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			slide.toggle();
		} else {
			res = super.onKeyUp(keyCode, event);
		}
		return res;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (parent.equals(leftListView)) {
			// Closes the menu without animation before navigating.
			slide.toggle(false);

			// When the already-selected section is chosen again, only position 0 acts: it restarts
			// the itinerary home with an empty Busqueda and finishes this screen, so a fresh
			// search replaces it; other positions just close the menu.
			if (BaseActivity.opcionActual == position) {

				switch (position) {
				case 0:
					if (BaseActivity.opcionActual == 0) {
						Intent intentItinerarios = new Intent(mContext, NewHomeItinerariosActivity.class);
						((Garsanor) mContext.getApplicationContext())
								.setBusqueda(new Busqueda());
						mContext.startActivity(intentItinerarios);
						finish();
					}
					break;
				}

			} else {
				// A different section starts its own activity on top of this one. Plans, notices
				// and help use CLEAR_TOP so an existing instance is brought forward with
				// everything above it cleared, instead of stacking a second copy.
				switch (position) {
				case 0:
					Intent intentItinerarios = new Intent(mContext, NewHomeItinerariosActivity.class);
					((Garsanor) mContext.getApplicationContext())
							.setBusqueda(new Busqueda());
					mContext.startActivity(intentItinerarios);

					break;
				case 1:
					Intent intentCercaDeMi = new Intent(mContext, CercaDeMiActivity.class);
					mContext.startActivity(intentCercaDeMi);
					break;
				case 2:
					Intent intentLineas = new Intent(mContext, LineasMainActivity.class);
					mContext.startActivity(intentLineas);
					break;
				case 3:
					Intent intentPlanos = new Intent(mContext, PlanosMainActivity.class);
					intentPlanos.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intentPlanos);
					break;
				case 4:
					Intent intentAvisos = new Intent(mContext, HomeAvisosActivity.class);
					intentAvisos.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intentAvisos);
					break;
				case 5:
					Intent intentAyuda = new Intent(mContext, HomeAyudaActivity.class);
					intentAyuda.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intentAyuda);
					break;
				case 6:
					// Inflates the contact layout, routes every button back to onClick, and shows
					// it in the shared alertD over a translucent background.
					LayoutInflater li =		LayoutInflater.from(this);
							
					View promptView = li.inflate(R.layout.dialog_contactanos,null);
					promptView.findViewById(R.id.buttonContactaLlamar)
							.setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaEmail)
							.setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaIrene)
							.setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaFacebook)
							.setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaTwitter)
							.setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaYoutube)
							.setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaFlickr)
							.setOnClickListener(this);
					promptView.findViewById(R.id.buttonContactaBlog)
							.setOnClickListener(this);
					promptView.findViewById(R.id.buttonCancel)
							.setOnClickListener(this);

					alertD.getWindow().setBackgroundDrawable(
							new ColorDrawable(getResources().getColor(
									R.color.whiteTransparent)));
					alertD.setTitle(getString(R.string.actionbar_contacto));
					alertD.setContentView(promptView);
					alertD.show();
					break;

				case 7:
					// Options 7 and 8 try to launch the related app; if launching fails, the catch
					// opens its store listing in a browser or store app.
					try {
						Intent intent = getPackageManager()
								.getLaunchIntentForPackage("com.garsanor.wsm");
						startActivity(intent);
					} catch (Exception e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("https://play.google.com/store/apps/details?id=com.garsanor.wsm")));
					}
					break;
				case 8:
					try {
						Intent intent = getPackageManager()
								.getLaunchIntentForPackage(
										"com.garsanor.renfehorarios");
						startActivity(intent);
					} catch (Exception e) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.garsanor.renfehorarios")));
					}
					break;
				}

			}

		}
	}

	/*
	 * DIALOGOS DE CONTACTOS 
	 * */
	
	
	public void onClickButtonIrene(View v) {

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://consulta.transit.example/movil/main"));
		startActivity(browserIntent);

	}

	public void onClickLlamada(View v) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call, so no call permission is needed.
		callIntent.setData(Uri.parse("tel:" + "900000000"));
		startActivity(callIntent);
	}

	public void onClickEmail(View v) {

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
				"contacto@transit.example", });

		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, emailFooter());
		// The message goes through a chooser with the address prefilled, an empty subject and the
		// device footer as the body.
		startActivity(Intent.createChooser(intent, ""));

	}
	
	/**
	 * Three leading newlines leave room for the user's text above the device details, giving lines
	 * such as "Model: <manufacturer> <model>", "SystemName: Android" and "SistemVersion:
	 * <release>".
	 */
	private String emailFooter() {

		StringBuffer res = new StringBuffer("\n");
		res.append("\n").append("\n");
		
		res.append("Model: ").append(android.os.Build.MANUFACTURER).append(ESPACIO).append(android.os.Build.MODEL);
		res.append("\n");
		res.append("SystemName: Android");
		res.append("\n");
		res.append("SistemVersion: ").append(android.os.Build.VERSION.RELEASE);
		res.append("\n");

		return res.toString();

	}


	public void onClickFacebook(View v) {
		// Tries the native app's URI scheme first; if no app handles it, startActivity throws and
		// the catch opens the web page instead.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000000"));
			startActivity(intent);
		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleTransit")));
		}

	}

	public void onClickTwitter(View v) {
		// Same fallback as Facebook: the app scheme first, then the web profile if no app can open
		// it.
		try {

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?id=100000000"));
			startActivity(intent);
		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampletransit")));
		}
	}

	public void onClickYoutube(View v) {

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/ExampleTransit"));
		startActivity(browserIntent);
	}

	public void onClickFlickr(View v) {

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.flickr.com/photos/exampletransit/"));
		startActivity(browserIntent);

	}

	public void onClickBlog(View v) {

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://blog.transit.example/"));
		startActivity(browserIntent);
	}

	public void onClickCancelar(View v) {
		// Closes the shared contact dialog created in onCreate.
		alertD.dismiss();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		// Any id other than SALIR returns this plain, empty Dialog; for SALIR, accepting finishes
		// the activity and cancelling only dismisses.
		Dialog dialog = new Dialog(mContext);
		switch (id) {
		// Dialogo de confirmacion para salir de la aplicacion
		case Datos.DIALOGOS.SALIR:

			AlertDialog.Builder dialogoSalir = new AlertDialog.Builder(this);
			dialogoSalir.setTitle(R.string.app_name);
			dialogoSalir.setMessage(getResources().getString(R.string.salir_aplicacion));
			dialogoSalir.setPositiveButton(R.string.aceptar,	new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int id) {
									dialog.dismiss();
									GarsanorSlidingActivity.this.finish();
								}
							});
			dialogoSalir.setNegativeButton(R.string.cancelar,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			dialog = dialogoSalir.create();

			break;
		}
		return dialog;
	}
	

	@Override
	public void onBackPressed() {
		// Back closes an open menu first; with no menu open it finishes the activity directly.
		if (slide.isMenuShowing()) {
			slide.showContent();
		} else {
			this.finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes any open menu without animation when leaving, so the screen reappears showing its
		// content.
		slide.showContent(false);
	}

}
