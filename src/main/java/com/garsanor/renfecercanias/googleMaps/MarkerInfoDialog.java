/*
 * Shows a title-less dialog for a tapped map station with its name and a horizontal row of icons
 * for the Cercanías lines that connect there. The fragment is built through one of two newInstance
 * factories: one takes an Estacion, which gives both name and line icons, the other only a name,
 * for stations shown without lines. onCreateView inflates the layout, wires the icon and both
 * arrows to onClick and then fills it through prepareToast. Each click becomes a
 * ReturnFragmentInGoogleMap event posted on the default EventBus, leaving the reaction to whoever
 * subscribes.
 */
package com.garsanor.renfecercanias.googleMaps;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.eventos.GenericEvents;
import com.garsanor.renfecercanias.utils.Utils;

import de.greenrobot.event.EventBus;

public class MarkerInfoDialog extends DialogFragment implements OnClickListener {

    private Estacion estacionClickada;
    private Garsanor mContext;
    // Feve, MDLD y AVE: solo el nombre de la estacion, sin lineas
    private String nombreEstacion;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
        // The no-title feature has to be requested before the window receives any content, which
        // is why it is done before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        View v = inflater.inflate(R.layout.toast_map, container, false);
        
        ImageView icono = (ImageView)v.findViewById(R.id.icono);
        icono.setOnClickListener(this);
        ImageView arrowR = (ImageView)v.findViewById(R.id.arrow1);
        arrowR.setOnClickListener(this);
        ImageView arrowL = (ImageView)v.findViewById(R.id.arrow2);
        arrowL.setOnClickListener(this);
        
        prepareToast(estacionClickada, v);
        
        return v;
    }
    
    public MarkerInfoDialog() {
    	super();
    }

    /**
     * Stores the station and the Garsanor context that prepareToast later uses to size, look up
     * and create the line icons.
     */
    public MarkerInfoDialog(Estacion estacionClickada, Garsanor mContext) {
    	super();
    	this.estacionClickada = estacionClickada;
    	this.mContext = mContext;
    }

    public static MarkerInfoDialog newInstance(Estacion estacionClickada, Garsanor mContext) {
        return new MarkerInfoDialog(estacionClickada, mContext);
    }

    /**
     * Passing a null station makes prepareToast show nombreEstacion and skip the line icons
     * entirely.
     */
    public static MarkerInfoDialog newInstance(String nombreEstacion, Garsanor mContext) {
    	MarkerInfoDialog frag = new MarkerInfoDialog(null, mContext);
    	frag.nombreEstacion = nombreEstacion;
        return frag;
    }

	/**
	 * Maps the clicked view to the event code: 0 for the main icon, 2 for arrow1 and 1 for arrow2;
	 * any other view posts nothing.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.icono:
			
			EventBus.getDefault().post((new GenericEvents()).new ReturnFragmentInGoogleMap(0));
			
			break;
			
		case R.id.arrow1:
			
			EventBus.getDefault().post((new GenericEvents()).new ReturnFragmentInGoogleMap(2));
			
			break;
			
		case R.id.arrow2:
			
			EventBus.getDefault().post((new GenericEvents()).new ReturnFragmentInGoogleMap(1));
			
			break;

		default:
			
			break;
			
		}
		
	}
	
	private void prepareToast(Estacion est, View view) {

		TextView estacion = (TextView) view.findViewById(R.id.estacion_nombre);
		// est is null for the Feve, MDLD and AVE stations, which show only their name.
		estacion.setText(est != null ? est.get_descripcion() : nombreEstacion);

		HorizontalScrollView scrollView = (HorizontalScrollView) ((RelativeLayout) view
				.findViewById(R.id.toast_map))
				.findViewById(R.id.horizontalScrollCorres);
		// Resets the scroll position and removes earlier icons so the row starts empty and at its
		// left edge.
		scrollView.scrollTo(0, 0);

		LinearLayout layout = (LinearLayout) ((RelativeLayout) view
				.findViewById(R.id.toast_map))
				.findViewById(R.id.layoutIconosLineas);
		layout.removeAllViews();

		if (est != null
				&& est.getListaCorrespondenciasLineasCercanias() != null) {
			Linea linea = new Linea();
			ImageView imagen;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each icon gets a 4 dp right margin converted to pixels for the current screen; the
			// same params object is shared by every icon in the loop.
			params.setMargins(0, 0, (int) Utils.parseDipToPixel(mContext, 4),
					0);
			for (int i = 0; i < est.getListaCorrespondenciasLineasCercanias()
					.size(); i++) {
				linea = est.getListaCorrespondenciasLineasCercanias()
						.get(i);
				// The line code is lowercased and its spaces removed, so "C 1" becomes "c1", which
				// is then formatted into the icono_linea_par string to name a drawable looked up
				// in the app package.
				String codigoLineaString = linea.get_codigo().toLowerCase()
						.replace(" ", "");

				imagen = new ImageView(mContext);
				imagen.setLayoutParams(params);

				int identificador_icon = mContext.getResources()
						.getIdentifier(
								String.format(
										mContext.getString(R.string.icono_linea_par),
										codigoLineaString),
								"drawable", mContext.getPackageName());

				imagen.setImageResource(identificador_icon);
				// The line colour is expected as hex digits without "#", so "FF0000" becomes
				// "#FF0000"; a value Color.parseColor cannot read throws IllegalArgumentException.
				imagen.setBackgroundColor(Color.parseColor("#"
						+ linea.get_color()));
				layout = (LinearLayout) ((RelativeLayout) view
                        .findViewById(R.id.toast_map))
                        .findViewById(R.id.layoutIconosLineas);
				layout.addView(imagen);
			}
		}
	}

}
