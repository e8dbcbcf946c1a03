/*
 * Turns a list of FEVE stops into the rows of a vertical timeline for a list view. getView reuses
 * recycled rows through an EstacionItem holder kept in the view tag and resets the widgets to a
 * default state. It then picks line images by whether the stop is a transfer, the first stop, the
 * last stop or an intermediate one, and by row parity. Arrival and departure times arrive as ISO
 * 8601 strings and are shown as HH:mm. Tapping a row opens the FEVE station detail screen with the
 * stop's name and station id.
 */
package com.garsanor.renfecercanias.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.DetalleEstacionFEVEActivity;
import com.garsanor.renfecercanias.datamodel.ParadaFeve;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.statics.DateHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter particular para el itinerario de FEVE
 * tiene una presentacion especial ya que sustituye a los textos normales de las estaciones 
 * por un timeline en el que se ponen los puntos intermedios del recorrido
 * y las estaciones de transbordo con una imagen diferente para que se puedan apreciar
 */
public class ItinerarioFeveAdapter extends BaseAdapter {

	/**
	 * Private copy made in the constructor, so later changes to the caller's list do not change
	 * the row count or order that getView relies on.
	 */
	private ArrayList<ParadaFeve> _listaParadas;

	private Garsanor ctx;
	private LayoutInflater inflater;
	/**
	 * Layout inflated for each new row; it must contain every id looked up in getView, otherwise
	 * the matching holder field is null when it is used.
	 */
	private int _resource;
	
	/**
	 * Both overrides only delegate to BaseAdapter, which reports a single view type, so any
	 * recycled row can be rebound to any position.
	 */
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);

	}

	/**
	 * The inflater is taken from the Garsanor context once and is reused for every row.
	 */
	public ItinerarioFeveAdapter(Garsanor context, int resource, ArrayList<ParadaFeve> listaParadas) {
		_listaParadas = new ArrayList<ParadaFeve>(listaParadas);
		ctx = context;
		_resource=resource;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return _listaParadas.size();
	}

	public Object getItem(int position) {
		return _listaParadas.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids are not stable if the list contents change.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EstacionItem item;
		final ParadaFeve parada = _listaParadas.get(position);

		View v;
		// A new row is inflated and its children are looked up once into a holder stored in the
		// tag. A recycled row gets its holder back from the tag, so everything below must be set
		// on every call, because the row may still show another stop's state.
		if (convertView == null) {
			v = inflater.inflate(_resource, null);
			item = new EstacionItem();
			item.row = (LinearLayout) v.findViewById(R.id.lnrPardreItemLista);
			item._imgTipoEstacion = (ImageView) v
					.findViewById(R.id.imgTipoEstacion);
			item._imgTransbordoLlegada = (ImageView) v
					.findViewById(R.id.imgTransbordoLlegada);
			item._imgTransbordoSalida = (ImageView) v
					.findViewById(R.id.imgTransbordoSalida);
			item._imgDatosTransbordo = (ImageView) v
					.findViewById(R.id.imgTransbordo);
			item._txtNombreEstacion = (TextView) v
					.findViewById(R.id.txtNombreEstacion);
			item._txtHoraDesde = (TextView) v
					.findViewById(R.id.txtHorarioOrigen);
			item._txtHoraHasta = (TextView) v
					.findViewById(R.id.txtHorarioDestino);

			v.setTag(item);
		} else {
			v = convertView;
			item = (EstacionItem) v.getTag();
		}
		// Fondo distinto para las filas pares y las impares
		if ((position % 2) == 0) {
			item.row.setBackgroundResource(R.drawable.bg_row_par);
		} else {
			item.row.setBackgroundResource(R.drawable.bg_row_impar);
		}
		
		// A new listener is set on each bind so the closure captures this row's stop, not the one
		// the recycled view showed before.
		item.row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, DetalleEstacionFEVEActivity.class); 
				intent.putExtra("nombreEstacion", parada.getmNombre());
				intent.putExtra ("COD_ESTACION", parada.getmIDEstacion());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent); 
				
			}
		});

		// Por defecto se pone el texto normal
		// y se cargan las imagenes de transbordo
		Bitmap bmpTransbordo = BitmapFactory.decodeResource(
				this.ctx.getResources(), R.drawable.transbordo);
		// The transfer bitmap is decoded from resources again on each getView call before it is
		// set on the transfer-info image.
		item._imgDatosTransbordo.setImageBitmap(bmpTransbordo);

		item._imgDatosTransbordo.setVisibility(View.VISIBLE);
		item._txtNombreEstacion.setTypeface(null, Typeface.NORMAL);

		item._txtHoraDesde.setVisibility(View.VISIBLE);
		// Departure time is hidden by default with INVISIBLE, which still reserves its space. Only
		// the transfer branch below shows it again, together with the transfer-info image.
		item._txtHoraHasta.setVisibility(View.INVISIBLE);
		item._imgDatosTransbordo.setVisibility(View.INVISIBLE);
		// Si no es un tramo de transbordo
		// 1) Se muestra la imagen del tipo de estacion
		// 2) Hay que analizar si es inicio, final o intermedio
		if (parada.ismEsTransbordo() == false) {
			// Vista por defecto
			item._imgTipoEstacion.setBackgroundColor(ctx.getResources().getColor(R.color.gris_lineas_feve_genericas));
			// The two transfer line pieces are hidden and the single station marker is shown,
			// undoing what the transfer branch may have left on a recycled row.
			item._imgTransbordoSalida.setVisibility(View.INVISIBLE);
			item._imgTransbordoLlegada.setVisibility(View.INVISIBLE);
			item._imgTipoEstacion.setVisibility(View.VISIBLE);
			
			// Tipo de vista
			if (position == 0) {
				// The first row always uses the even-row start image, and position 0 is always
				// even, so it matches the bg_row_par background set above.
				item._txtNombreEstacion.setTypeface(null, Typeface.BOLD);
				// Inicio
				item._imgTipoEstacion
						.setImageResource(R.drawable.selector_ic_comienzo_linea_row_par);

			} else if (position == getCount() - 1) {
				// Final
				item._txtNombreEstacion.setTypeface(null, Typeface.BOLD);
				// The last row's end image follows parity to match the background. With 5 stops
				// the last position is 4, which is even, so the par image is used; with 4 stops it
				// is 3 and the impar image is used.
				if (position % 2 == 0) {
					item._imgTipoEstacion
							.setImageResource(R.drawable.selector_ic_fin_linea_row_par);
				} else {
					item._imgTipoEstacion
							.setImageResource(R.drawable.selector_ic_fin_linea_row_impar);
				}

			} else {
				// Intermediate stops get a plain line segment in normal weight, again chosen by
				// parity so it blends with the row background.
				if (position % 2 == 0) {
					item._txtNombreEstacion.setTypeface(null, Typeface.NORMAL);
					item._imgTipoEstacion
							.setImageResource(R.drawable.selector_ic_linea_row_par);
				} else {
					item._txtNombreEstacion.setTypeface(null, Typeface.NORMAL);
					item._imgTipoEstacion
							.setImageResource(R.drawable.selector_ic_linea_row_impar);
				}

			}
		} else {

			// Transfer stops show the name in bold and both times. Two line pieces, for departure
			// and arrival, replace the single station marker.
			item._txtNombreEstacion.setTypeface(null, Typeface.BOLD);

			item._txtHoraDesde.setVisibility(View.VISIBLE);
			item._txtHoraDesde.setVisibility(View.VISIBLE);
			item._txtHoraHasta.setVisibility(View.VISIBLE);

			item._imgDatosTransbordo.setVisibility(View.VISIBLE);
			item._imgTransbordoSalida.setBackgroundColor(ctx.getResources().getColor(R.color.gris_lineas_feve_genericas));
			item._imgTransbordoLlegada.setBackgroundColor(ctx.getResources().getColor(R.color.gris_lineas_feve_genericas));
			item._imgTransbordoSalida.setVisibility(View.VISIBLE);
			item._imgTransbordoLlegada.setVisibility(View.VISIBLE);
			item._imgTipoEstacion.setVisibility(View.INVISIBLE);

			// As with normal stops, the line pieces use the par or impar selector to match the row
			// background.
			if (position % 2 == 0) {
				item._imgTransbordoSalida
						.setImageResource(R.drawable.selector_ic_linea_transbordo_salida_row_par);
				item._imgTransbordoLlegada
						.setImageResource(R.drawable.selector_ic_linea_transbordo_llegada_row_par);
			} else {
				item._imgTransbordoSalida
						.setImageResource(R.drawable.selector_ic_linea_transbordo_salida_row_impar);
				item._imgTransbordoLlegada
						.setImageResource(R.drawable.selector_ic_linea_transbordo_llegada_row_impar);
			}

		}

		// Each time stays null when the stop has no value or the string fails to parse. A parse
		// error is only printed, and the matching text view is emptied below.
		Date fechaTmpDesde = null;
		Date fechaTmpHasta = null;
		try {
			// Arrival time feeds _txtHoraDesde and departure time feeds _txtHoraHasta.
			if (parada.getmHoraLlegada() != null) {
				fechaTmpDesde = DateHelper.parseISO8601NoMilliseconds(parada
						.getmHoraLlegada());
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		try {
			if (parada.getmHoraSalida() != null) {
				fechaTmpHasta = DateHelper.parseISO8601NoMilliseconds(parada
						.getmHoraSalida());
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		String hora = "";
		String minuto = "";
		// Hours and minutes are zero padded to two digits, so 7 and 5 give 07:05 while 14 and 30
		// give 14:30. Date.getHours and getMinutes read the fields in the device's default time
		// zone.
		if (fechaTmpDesde != null) {
			// Construir la hora
			if (Integer.parseInt(fechaTmpDesde.getHours() + "") < 10) {
				hora = "0" + fechaTmpDesde.getHours();
			} else {
				hora = fechaTmpDesde.getHours() + "";
			}
			if (Integer.parseInt(fechaTmpDesde.getMinutes() + "") < 10) {
				minuto = "0" + fechaTmpDesde.getMinutes();
			} else {
				minuto = fechaTmpDesde.getMinutes() + "";
			}

			String time = hora + ":" + minuto;
			item._txtHoraDesde.setText(time);
		} else {
			item._txtHoraDesde.setText("");
		}

		// Same formatting for the departure time, reusing the hora and minuto strings from the
		// arrival time.
		if (fechaTmpHasta != null) {
			if (Integer.parseInt(fechaTmpHasta.getHours() + "") < 10) {
				hora = "0" + fechaTmpHasta.getHours();
			} else {
				hora = fechaTmpHasta.getHours() + "";
			}
			if (Integer.parseInt(fechaTmpHasta.getMinutes() + "") < 10) {
				minuto = "0" + fechaTmpHasta.getMinutes();
			} else {
				minuto = fechaTmpHasta.getMinutes() + "";
			}

			String time = hora + ":" + minuto;
			item._txtHoraHasta.setText(time);
		} else {
			item._txtHoraHasta.setText("");
		}

		// Name and row are forced visible, and all three texts are set to black on every bind, so
		// none of this depends on what the recycled row showed.
		item._txtNombreEstacion.setVisibility(View.VISIBLE);
		item.row.setVisibility(View.VISIBLE);

		item._txtNombreEstacion.setText(parada.getmNombre());
		
		item._txtNombreEstacion.setTextColor(Color.BLACK);
		item._txtHoraDesde.setTextColor(Color.BLACK);
		item._txtHoraHasta.setTextColor(Color.BLACK);

		return v;
	}

	/**
	 * View holder cached in each row's tag so findViewById runs only when a row is first inflated.
	 */
	static class EstacionItem {
		TextView _txtHoraDesde;
		TextView _txtHoraHasta;
		TextView _txtNombreEstacion;
		ImageView _imgTipoEstacion;
		ImageView _imgTransbordoSalida;
		ImageView _imgTransbordoLlegada;
		ImageView _imgDatosTransbordo;
		LinearLayout _lnrDatosEstacion;
		LinearLayout row;
	}
}
