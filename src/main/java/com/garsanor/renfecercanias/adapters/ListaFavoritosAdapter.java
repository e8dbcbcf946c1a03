/*
 * Shows the user's saved favourites as list rows and lets the user delete them. getView fills a
 * recycled row according to the favourite's type code "1" to "4", choosing which texts are
 * visible, the icon and its background colour. The row's delete button shows a confirmation built
 * from one shared AlertDialog.Builder. On confirmation, the favourite is deleted from the local
 * database, _listaFavorito is reloaded from that database, the server copy is deleted and the list
 * is redrawn. notifyDataSetChanged is overridden to tell the OnNoMoreFavoritos listener whenever
 * the list has become empty.
 */
package com.garsanor.renfecercanias.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Favorito;
import com.garsanor.renfecercanias.datamodel.Garsanor;

import java.text.MessageFormat;
import java.util.ArrayList;

public class ListaFavoritosAdapter extends BaseAdapter {
	/**
	 * Starts as a copy of the constructor's list. After each confirmed deletion it is replaced by
	 * a fresh copy of all favourites read back from the database.
	 */
	private ArrayList<Favorito> _listaFavorito;
	private Garsanor _ctx;
	/**
	 * Points to this adapter so the anonymous dialog listeners, where "this" means the listener,
	 * can call notifyDataSetChanged on it.
	 */
	private ListaFavoritosAdapter _contextoAdapter;
	private OnNoMoreFavoritos listenerNoFavs;
	/**
	 * One builder serves every row. Each delete click overwrites its message and both buttons
	 * before show(), so a dialog always reflects the most recent click.
	 */
	private AlertDialog.Builder _dialog2;
	private int _resource;
	private LayoutInflater _inflater;

	public ListaFavoritosAdapter(Garsanor context, int resource,
			ArrayList<Favorito> listaFavoritos, Context contextoActividad,OnNoMoreFavoritos father) {
		// The list is copied, so later changes to the caller's list do not reach this adapter, and
		// reassigning _listaFavorito leaves the caller's list alone.
		_listaFavorito = new ArrayList<Favorito>(listaFavoritos);
		_resource = resource;
		_ctx = context;
		_contextoAdapter = this;
		_inflater = (LayoutInflater)_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The builder takes the activity context rather than _ctx because an AlertDialog needs an
		// activity window to be shown.
		_dialog2 = new AlertDialog.Builder(contextoActividad);
		_dialog2.setTitle(R.string.app_name);
		_dialog2.create();
		
		this.setOnNoMoreFavs(father);
	}
	
	@Override
	public int getCount() {
		return _listaFavorito.size();
	}

	@Override
	public Object getItem(int position) {
		return _listaFavorito.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an ID moves to another favourite after a deletion
		// shifts the rows.
		return position;
	}

	@Override
	public View getView(final int position, View item, ViewGroup parent) {
		FavoritoItem itemFavorito;
		// Only new rows are inflated and have their child views looked up. Recycled rows get the
		// cached FavoritoItem back from their tag.
		if (item == null) {
			item = _inflater.inflate(_resource, null);
			itemFavorito = new FavoritoItem();
			itemFavorito._row=(RelativeLayout)item.findViewById(R.id.lnrItemLista);
			itemFavorito._imgTipoFavorito = (ImageView)item.findViewById(R.id.imgTipoFavorito);
			itemFavorito._txtNombreFavorito = (TextView)item.findViewById(R.id.txtNombreFavorito);
			itemFavorito._txtNombreEstacionOrigen = (TextView)item.findViewById(R.id.txtNombreEstacionOrigen);
			itemFavorito._txtNombreEstacionDestino = (TextView)item.findViewById(R.id.txtNombreEstacionDestino);
			itemFavorito._imgBtnEliminar = (ImageView)item
					.findViewById(R.id.imgBtnDelete);
			item.setTag(itemFavorito);
		} else {
			itemFavorito = (FavoritoItem) item.getTag();
		}
		
		// A recycled row keeps whatever the last favourite set on it. So the background is reset,
		// all three texts are hidden, and the branch below shows only the ones its type uses.
		itemFavorito._row.setBackgroundResource(R.drawable.bg_row_par);
		
		itemFavorito._imgTipoFavorito.setVisibility(View.VISIBLE);
		itemFavorito._txtNombreFavorito.setVisibility(View.INVISIBLE);
		itemFavorito._txtNombreEstacionOrigen.setVisibility(View.INVISIBLE);
		itemFavorito._txtNombreEstacionDestino.setVisibility(View.INVISIBLE);
		
		
		
		// The type string selects the layout: types 1, 2 and 4 use the single name text, and type
		// 3 uses the origin and destination pair.
		final Favorito _favorito = _listaFavorito.get(position);
		if (_favorito.get_type().equalsIgnoreCase("1")) {// Type
			// especificando
			// la
			// estacion
			// de
			// origen.
			itemFavorito._txtNombreFavorito.setText(_favorito.get_nombreOrigen());
			itemFavorito._txtNombreFavorito.setVisibility(View.VISIBLE);
			itemFavorito._imgTipoFavorito.setImageResource(R.drawable.selector_ic_comienzo_linea_row_par);
			// A flat gray backs the station icon, replacing any colour left on a recycled row.
			itemFavorito._imgTipoFavorito.setBackgroundColor(Color.GRAY);

		} else if (_favorito.get_type().equalsIgnoreCase("2")) {// Type
			// especificando
			// el
			// id_linea
			itemFavorito._txtNombreFavorito.setText(_favorito.get_codigoLinea() +" ("+_favorito.get_nombreNucleo()+")");
			itemFavorito._txtNombreFavorito.setVisibility(View.VISIBLE);
			itemFavorito._imgTipoFavorito.setImageResource(R.drawable.selector_circulo_linea_favorito);
			// The stored colour has no leading "#". For example, "FF0000" is parsed as "#FF0000";
			// Color.parseColor throws IllegalArgumentException on a value it cannot read.
			itemFavorito._imgTipoFavorito.setBackgroundColor(Color.parseColor("#" + _favorito.get_color()));

		} else if (_favorito.get_type().equalsIgnoreCase("3")) {// Type
			// especificando
			// el
			// id_origen
			// && id_destino

			itemFavorito._txtNombreEstacionOrigen.setText(_favorito.get_nombreOrigen());
			itemFavorito._txtNombreEstacionOrigen.setVisibility(View.VISIBLE);

			itemFavorito._txtNombreEstacionDestino.setText(_favorito.get_nombreDestino());
			itemFavorito._txtNombreEstacionDestino.setVisibility(View.VISIBLE);
			
			itemFavorito._imgTipoFavorito.setImageResource(R.drawable.recorrido2x);		
			// The fully transparent colour clears a gray or line colour left behind by a recycled
			// row.
			itemFavorito._imgTipoFavorito.setBackgroundColor(Color.parseColor("#00000000"));
			
		} else if (_favorito.get_type().equalsIgnoreCase("4")) {// Type
			// especificando
			// el
			// nucleo.
			itemFavorito._txtNombreFavorito.setText(_favorito.get_nombreNucleo());
			itemFavorito._txtNombreFavorito.setVisibility(View.VISIBLE);
			itemFavorito._imgTipoFavorito.setImageResource(R.drawable.selector_nucleo_favorito);
		
			// The nucleo colour is read from resources as a string, then parsed the same way as
			// the line colour.
			itemFavorito._imgTipoFavorito.setBackgroundColor(Color.parseColor(_ctx.getResources().getString(R.color.nucleo_color)));

		}

		// The listener is reattached on every bind, so a recycled button acts on the favourite at
		// this row's current position.
		itemFavorito._imgBtnEliminar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// The favourite is looked up again at click time, from whatever list
						// _listaFavorito holds at that moment.
						final Favorito favoritoSeleccionado = (Favorito) getItem(position);
						Object[] arguments;
						MessageFormat form = new MessageFormat("");

						// String.valueOf(1) is "1", so these are the same type codes as in
						// getView.
						if (favoritoSeleccionado.get_type().equalsIgnoreCase(String.valueOf(1))) {
							form = new MessageFormat(_ctx.getResources().getString(R.string.borrar_estacion_favorito));
							arguments = new Object[] { favoritoSeleccionado.get_nombreOrigen() };

							// The localized pattern gets the station name as {0}.
							_dialog2.setMessage(form.format(arguments));
							_dialog2.setPositiveButton(_ctx.getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											// The local delete must come before the reload, so the
											// reloaded list no longer contains this favourite.
											// notifyDataSetChanged then fires the empty-list
											// callback if nothing is left.
											_ctx.getDataBaseFavoritos().deleteFavoritoEstacionLocal(favoritoSeleccionado);
											
											_listaFavorito = new ArrayList<Favorito>(_ctx.getDataBaseFavoritos().getFavoritos());
											Garsanor.borrarDeServidor(_ctx, favoritoSeleccionado);// borramos
											// en
											// el
											// servidor
											// el
											// favorito.
											_contextoAdapter.notifyDataSetChanged();
											dialog.dismiss();
										}
									});
							_dialog2.setNegativeButton(_ctx.getResources().getString(R.string.cancelar),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});

						} else if (favoritoSeleccionado.get_type()
								.equalsIgnoreCase(String.valueOf(2))) {
							form = new MessageFormat(_ctx.getResources()
									.getString(R.string.borrar_linea_favorito));
							// {0} is the line code and {1} the nucleo name, the same pair the row
							// shows.
							arguments = new Object[] {
									favoritoSeleccionado.get_codigoLinea(),
									favoritoSeleccionado.get_nombreNucleo() };

							_dialog2.setMessage(form.format(arguments));
							_dialog2.setPositiveButton(_ctx.getResources()
									.getString(R.string.aceptar),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int id) {
											// Same steps as the station case, but using the
											// line-specific local delete.
											_ctx.getDataBaseFavoritos().deleteFavoritoLineaLocal(favoritoSeleccionado);
											_listaFavorito = new ArrayList<Favorito>(_ctx.getDataBaseFavoritos().getFavoritos());
											Garsanor.borrarDeServidor(_ctx,favoritoSeleccionado);// borramos
											// en
											// el
											// servidor
											// el
											// favorito.
											_contextoAdapter.notifyDataSetChanged();
											dialog.dismiss();
										}
									});
							_dialog2.setNegativeButton(_ctx.getResources()
									.getString(R.string.cancelar),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.dismiss();
										}
									});

						} else if (favoritoSeleccionado.get_type().equalsIgnoreCase(String.valueOf(3))) {
							form = new MessageFormat(_ctx.getResources().getString(R.string.borrar_itinerario_favorito));
							// {0} is the origin name and {1} the destination name.
							arguments = new Object[] { favoritoSeleccionado.get_nombreOrigen(),
									favoritoSeleccionado.get_nombreDestino() };

							_dialog2.setMessage(form.format(arguments));
							_dialog2.setPositiveButton(_ctx.getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											// Same steps as the station case, but using the
											// itinerary-specific local delete.
											_ctx.getDataBaseFavoritos().deleteFavoritoItinerarioLocal(favoritoSeleccionado);
											_listaFavorito = new ArrayList<Favorito>(_ctx.getDataBaseFavoritos().getFavoritos());
											Garsanor.borrarDeServidor(_ctx,favoritoSeleccionado);// borramos
											// en
											// el
											// servidor
											// el
											// favorito.
											_contextoAdapter.notifyDataSetChanged();
											dialog.dismiss();
										}
									});
							_dialog2.setNegativeButton(_ctx.getResources()
									.getString(R.string.cancelar),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});

						} else if (favoritoSeleccionado.get_type().equalsIgnoreCase(String.valueOf(4))) {
							form = new MessageFormat(_ctx.getResources().getString(R.string.borrar_nucleo_favorito));
							arguments = new Object[] { favoritoSeleccionado.get_nombreNucleo() };

							_dialog2.setMessage(form.format(arguments));
							_dialog2.setPositiveButton(_ctx.getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											// Same steps as the station case, but using the
											// nucleo-specific local delete.
											_ctx.getDataBaseFavoritos().deleteFavoritoNucleoLocal(favoritoSeleccionado);
											
											_listaFavorito = new ArrayList<Favorito>(_ctx.getDataBaseFavoritos().getFavoritos());
											Garsanor.borrarDeServidor(_ctx, favoritoSeleccionado);// borramos
											// en
											// el
											// servidor
											// el
											// favorito.
											_contextoAdapter.notifyDataSetChanged();
											dialog.dismiss();
										}
									});
							_dialog2.setNegativeButton(_ctx.getResources()
									.getString(R.string.cancelar),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
						}

						// show() creates a new dialog from the builder's current message and
						// buttons.
						_dialog2.show();
						// The list is still unchanged when this runs, because the deletion only
						// happens once the user confirms.
						_contextoAdapter.notifyDataSetChanged();

					}

				});
		return item;
	}
	
	/**
	 * Caches a row's child views in its tag so rebinding skips findViewById.
	 */
	static class FavoritoItem {
		TextView _txtNombreFavorito;
		TextView _txtNombreEstacionOrigen;
		TextView _txtNombreEstacionDestino;
		ImageView _imgTipoFavorito;
		RelativeLayout _row;
		ImageView _imgBtnEliminar;
	}
	
	@Override
	public void notifyDataSetChanged(){
		// Checks the count before the base notification, so the listener hears of an empty list
		// from every call, including the one made at click time.
		if(getCount()==0){
			listenerNoFavs.noMoreFavs();
		}
		super.notifyDataSetChanged();
	}
	
	/**
	 * Implemented by the owner, which is told when no favourites remain.
	 */
	public static interface OnNoMoreFavoritos{
		public void noMoreFavs();
	}
	
	public void setOnNoMoreFavs(OnNoMoreFavoritos listener){
		this.listenerNoFavs = listener;
	}
}
