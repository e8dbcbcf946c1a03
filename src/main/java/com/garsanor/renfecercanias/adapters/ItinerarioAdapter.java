/*
 * Feeds a list with the stations of a train itinerary, one row per station, and draws each row as
 * the start, the end, a change of line or an ordinary stop. getView first hides every optional
 * view of a reused row. It then picks one case by comparing the station code with the origin code,
 * the destination code and the link code of each transfer, and fills in times, platforms, line
 * icons and the line color. Each position's color is cached in _listaColoresItinerario, while
 * _colorActual carries the last color used from one getView call to the next, so the order in
 * which rows are first drawn decides what later redraws show. Tapping a row starts the station
 * detail activity.
 */
package com.garsanor.renfecercanias.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.DetalleEstacionActivity;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Linea;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.datamodel.Transbordo;

import java.util.ArrayList;

/**
 * Rows are built from one layout resource, and the view type overrides keep the superclass values,
 * so any row view may be reused for any position and kind of station.
 */
public class ItinerarioAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	/**
	 * Layout inflated for each new row; it must hold every id read in getView, with the view types
	 * the casts there expect.
	 */
	private int _resource;
	/**
	 * Line of the first leg. It builds the icon name on the origin row and on the arrival side of
	 * the first transfer, and selects the station list used for that transfer's arrival platform.
	 */
	private String _codigoLineaOrigen;
	private String _codigoEstacionOrigen;
	private String _horaOrigenDesde;
	/**
	 * Own copy of the caller's list, so the row count and the size of the color cache do not
	 * follow later changes to the caller's list.
	 */
	private ArrayList<Estacion> _listaEstaciones;
	/**
	 * Transfers in itinerary order: transfer i joins leg i to leg i+1, which is why colors are
	 * read at i+1 and the arriving line icon comes from transfer i-1.
	 */
	private ArrayList<Transbordo> _listaTransbordos;
	private String _horaDestinoHasta;
	/**
	 * Line used for the destination row's icon. The no-transfer constructor sets it to the origin
	 * line, and each transfer row drawn overwrites it with that transfer's line, so the
	 * destination row shows the line of the transfer row drawn most recently.
	 */
	private String _codigoLineaDestino;
	private String _codigoEstacionDestino;
	/**
	 * Color of the row drawn most recently, shared between getView calls; an ordinary row whose
	 * cache slot is still empty copies it, so a stop inherits the color of the row drawn just
	 * before it.
	 */
	private String _colorActual;
	/**
	 * Supplies the inflater, the resources and package name for icon lookups, the station lists
	 * per line and the current search, and starts the detail activity.
	 */
	private Garsanor ctx;
	/**
	 * Lines in leg order. The origin row reads it at the row's position, the destination row at
	 * the last index, and transfer rows at the index of the leg they start.
	 */
	private ArrayList<Linea> _listaLineasItinerario;
	/**
	 * One color per position, "#" followed by the line's color, written the first time the
	 * position is drawn and reused afterwards; null means the position has not been drawn yet.
	 */
	private ArrayList<String> _listaColoresItinerario;
	
	// Constructor con parametros
	// 	    + context
	// 		+ resource: Layout Resource de las filas
	//		+ listaEstaciones: Lista de las estaciones
	//		+ listaTransbordos: Lista de los transbordos del itinerario
	public ItinerarioAdapter (Garsanor context,
							  int resource,
							  ArrayList<Estacion> listaEstaciones,
							  String codigoLineaOrigen,
							  String codigoEstacionOrigen,
							  String codigoEstacionDestino,
							  String horaOrigenDesde,
							  String horaDestinoHasta,
							  ArrayList<Linea> _listaLineasItinerario,
							  ArrayList<Transbordo> listaTransbordos)
	{
		this._listaEstaciones = new ArrayList<Estacion>(listaEstaciones);
		this._codigoLineaOrigen = codigoLineaOrigen;
		this._codigoEstacionOrigen = codigoEstacionOrigen;
		this._horaOrigenDesde = horaOrigenDesde;
		// An empty transfer list here makes getView draw ordinary stops through the final
		// no-transfer case.
		this._listaTransbordos = new ArrayList<Transbordo>(listaTransbordos);
		this._codigoEstacionDestino = codigoEstacionDestino;
		this._horaDestinoHasta = horaDestinoHasta;
		this._listaLineasItinerario = new ArrayList<Linea>(_listaLineasItinerario);
		ctx = context;
		_resource = resource;
		// The inflater comes from the context's system service and is used only when the list
		// offers no reused row.
		inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		_listaColoresItinerario = new ArrayList<String>();
		// Pre-sizes the color cache with one null per station so getView can call get and set by
		// position. This must run after _listaEstaciones is assigned, because getCount reads its
		// size.
		for (int i = 0; i < getCount(); i++)
			_listaColoresItinerario.add(null);
	}
	
	// Constructor con parametros (itinerario sin transbordos)
	// 	    + context
	// 		+ resource: Layout Resource de las filas
	//		+ listaEstaciones: Lista de las estaciones
	public ItinerarioAdapter (Garsanor context,
							  int resource,
							  ArrayList<Estacion> listaEstaciones,
							  String codigoLineaOrigen,
							  String codigoEstacionOrigen,
							  String codigoEstacionDestino,
							  String horaOrigenDesde,
							  String horaDestinoHasta,
							  ArrayList<Linea> _listaLineasItinerario)
	{
		this._listaEstaciones = new ArrayList<Estacion>(listaEstaciones);
		this._codigoLineaOrigen = codigoLineaOrigen;
		this._codigoEstacionOrigen = codigoEstacionOrigen;
		this._horaOrigenDesde = horaOrigenDesde;
		// With no transfers, every stop that is neither origin nor destination takes the last case
		// of getView.
		this._listaTransbordos = new ArrayList<Transbordo>();
		// The destination row's icon reads this field, so a single-leg trip shows the origin line
		// at both ends.
		this._codigoLineaDestino = codigoLineaOrigen;
		this._codigoEstacionDestino = codigoEstacionDestino;
		this._horaDestinoHasta = horaDestinoHasta;
		this._listaLineasItinerario = new ArrayList<Linea>(_listaLineasItinerario);
		ctx = context;
		_resource = resource;
		inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		_listaColoresItinerario = new ArrayList<String>();
		// Same pre-sizing of the color cache as in the other constructor, again after the station
		// list is set.
		for (int i = 0; i < getCount(); i++)
			_listaColoresItinerario.add(null);
	}
	
	/**
	 * The row count is the number of stations, the same size the color cache was given at
	 * construction.
	 */
	@Override
	public int getCount()
	{
		return _listaEstaciones.size();
	}

	/**
	 * Returns the Estacion at that position; a position outside the list throws.
	 */
	@Override
	public Object getItem(int position)
	{
		return _listaEstaciones.get(position);
	}

	/**
	 * The position doubles as the row id.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Keeps the superclass view type count, so getView cannot rely on a reused row having shown
	 * the same kind of station and resets it on each call.
	 */
	@Override
	public int getViewTypeCount()
	{
		return super.getViewTypeCount();
	}

	/**
	 * Each position reports the superclass view type, consistent with the count above.
	 */
	@Override
	public int getItemViewType(int position)
	{
		return super.getItemViewType(position);
	}

	/**
	 * Builds or reuses a row, resets it, then fills it for the origin, the destination, a transfer
	 * (first, last or intermediate), or a plain stop with or without transfers. Besides drawing,
	 * it writes _colorActual, _codigoLineaDestino and the color cache, so the result for one
	 * position depends on which positions were drawn before it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final EstacionItem _estacionHolder;
		// A string resource used as a format pattern for icon drawable names; the parity test
		// below picks the even or odd pattern.
		int _identificadorImagen = R.string.icono_linea_par;
		/*
		 *  -- CREAR VISTA
		 */
		if (convertView == null)
		{
			// Inflated without a parent only when no reused view is offered; its child views are
			// then looked up once and kept in the holder.
			convertView = inflater.inflate(_resource, null);
			_estacionHolder = new EstacionItem();
			
			_estacionHolder.row = (LinearLayout) convertView.findViewById(R.id.lnrPardreItemLista);
			
			_estacionHolder._imgTipoEstacion = (ImageView) convertView.findViewById(R.id.imgTipoEstacion);
			
			_estacionHolder._imgTransbordoLlegada = (ImageView) convertView.findViewById(R.id.imgTransbordoLlegada);
			
			_estacionHolder._imgTransbordoSalida = (ImageView) convertView.findViewById(R.id.imgTransbordoSalida);
			
			_estacionHolder._txtNombreEstacion = (TextView) convertView.findViewById(R.id.txtNombreEstacion);
			
			_estacionHolder._txtHoraDesde = (TextView) convertView.findViewById(R.id.txtHorarioOrigen);
			_estacionHolder._txtViaDesde = (TextView) convertView.findViewById(R.id.txtViaIzquierda);
			_estacionHolder._imgCodigoLineaEstacion = (ImageView) convertView.findViewById(R.id.imgLineaOrigen);
			
			_estacionHolder._imgDatosTransbordo = (ImageView) convertView.findViewById(R.id.imgTransbordo);
			
			_estacionHolder._txtHoraHasta = (TextView) convertView.findViewById(R.id.txtHorarioDestino);
			_estacionHolder._txtViaHasta = (TextView) convertView.findViewById(R.id.txtViaDerecha);
			_estacionHolder._imgCodigoLineaTransbordo = (ImageView) convertView.findViewById(R.id.imgLineaDestino);
			
			// The holder goes into the tag so a reused row skips the findViewById lookups.
			convertView.setTag(_estacionHolder);
		}
		else
		{
			// A reused row still shows whatever its previous position set, hence the reset below.
			_estacionHolder = (EstacionItem) convertView.getTag();
		}
		
		/**
		 *  -- ALTERNAR COLOR DE LA CELDA PAR E IMPAR
		 */
		if (position%2 == 0)			// Si la fila es PAR
		{
			// Even positions get the even background and icon pattern, odd ones the odd pair;
			// position 3, for example, gets bg_row_impar and icono_linea_impar.
			_estacionHolder.row.setBackgroundResource(R.drawable.bg_row_par);
			_identificadorImagen = R.string.icono_linea_par;
		}
		else							// Si la fila es IMPAR
		{
			_estacionHolder.row.setBackgroundResource(R.drawable.bg_row_impar);
			_identificadorImagen = R.string.icono_linea_impar;
		}
		
		/**
		 *  -- OCULTAR LAS VISTAS OPCIONALES
		 */
		_estacionHolder._imgTransbordoLlegada.setVisibility(TextView.GONE);
		// Every optional view starts GONE so a reused row carries no times, platforms or transfer
		// icons over from its previous position; each case below shows only what it needs.
		_estacionHolder._imgTransbordoSalida.setVisibility(TextView.GONE);
		
		_estacionHolder._txtHoraDesde.setVisibility(TextView.GONE);
		_estacionHolder._txtViaDesde.setVisibility(TextView.GONE);
		_estacionHolder._imgCodigoLineaEstacion.setVisibility(TextView.GONE);
		
		_estacionHolder._imgDatosTransbordo.setVisibility(TextView.GONE);
		
		_estacionHolder._txtHoraHasta.setVisibility(TextView.GONE);
		_estacionHolder._txtHoraHasta.setVisibility(TextView.GONE);
		_estacionHolder._txtViaHasta.setVisibility(TextView.GONE);
		_estacionHolder._imgCodigoLineaTransbordo.setVisibility(TextView.GONE);
		
		// -- Obtenemos la estacion
		final Estacion _estacion = _listaEstaciones.get(position);
		
		/**
		 *  OCULTAR O MOSTRAR FILAS SEGUN SI ES TRANSBORDO O NO
		 */
		LinearLayout.LayoutParams params;
		
		// --------------------------------------------------------------------------------
		// -- ACCIÓN AL PULSAR LA FILA
		// --------------------------------------------------------------------------------
		_estacionHolder.row.setOnClickListener(new View.OnClickListener() 
		{
			// On tap, starts DetalleEstacionActivity with the station's name, its code and a
			// numeric city code, reading the station at the position captured when the row was
			// drawn.
			@Override
			public void onClick(View v)
			{
				// Pasamos a la activity de Detalle de Estacion
				if (_listaEstaciones != null)
				{
					Intent _detalleEstacion = new Intent(ctx, DetalleEstacionActivity.class);
					_detalleEstacion.putExtra("nombreEstacion", _listaEstaciones.get(position).get_descripcion());
					_detalleEstacion.putExtra("COD_ESTACION", _listaEstaciones.get(position).get_codigo());
					
					// The city code comes from the search's destination station when it has a
					// nucleus code, otherwise from the tapped station. Either value goes through
					// Integer.parseInt, so it must be a decimal number or the tap throws
					// NumberFormatException.
					if (ctx.getBusqueda().getEstacionDestino().get_codigoNucleo() != null)
						_detalleEstacion.putExtra("COD_CIUDAD", Integer.parseInt(ctx.getBusqueda().getEstacionDestino().get_codigoNucleo()));
					else
						_detalleEstacion.putExtra("COD_CIUDAD", Integer.parseInt(_listaEstaciones.get(position).get_codigoNucleo()));
					
					// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
					// Activity.
					_detalleEstacion.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                ctx.startActivity(_detalleEstacion);
				}
			}
		});
		
		// --
		// --------------------------------------------------------------------------------
		// -- NORMAL
		// --------------------------------------------------------------------------------
		if (_estacion.get_codigo().equalsIgnoreCase(_codigoEstacionOrigen))
		{
			// Origin row: the running color becomes the color of the line at this row's position,
			// but a color already cached for the position wins, so redraws keep the first value.
			_colorActual = "#" + _listaLineasItinerario.get(position).get_color();
			if (_listaColoresItinerario.get(position) == null)
				_listaColoresItinerario.set(position, _colorActual);
			else
				_colorActual = _listaColoresItinerario.get(position);
			
			/**
			 *  -- FILA DE INICIO DE LINEA
			 */
			_estacionHolder._imgTipoEstacion.setBackgroundColor(Color.parseColor(_colorActual));
			// Unlike the end image below, the start image is the same for both parities.
			_estacionHolder._imgTipoEstacion.setImageResource(R.drawable.selector_ic_comienzo_linea_row_par);
			_estacionHolder._imgTipoEstacion.setVisibility(TextView.VISIBLE);
			
			// Origin and destination names are bold; every other case sets the typeface back to
			// normal, which a reused row needs.
			_estacionHolder._txtNombreEstacion.setTypeface(null, Typeface.BOLD);
			
			_estacionHolder._txtHoraDesde.setText(_horaOrigenDesde);
			_estacionHolder._txtHoraDesde.setVisibility(TextView.VISIBLE);
			
			// Icono de la linea
			try
			{
				// The icon name is the line code in lower case with spaces removed, formatted into
				// the parity pattern and resolved as a drawable of this package; a code "C 3", for
				// example, contributes "c3".
				_estacionHolder._imgCodigoLineaEstacion.setImageResource(
						ctx.getResources().getIdentifier(
								String.format(ctx.getString(_identificadorImagen), _codigoLineaOrigen.toLowerCase().replace(" ", "")),  
								"drawable",  
								ctx.getPackageName()));
				_estacionHolder._imgCodigoLineaEstacion.setBackgroundColor(Color.parseColor(_colorActual));
			}
			catch (Exception e)
			{
				// Any failure in the lookup or in Color.parseColor leaves the icon with a black
				// background instead of stopping the row.
				e.printStackTrace();
				_estacionHolder._imgCodigoLineaEstacion.setBackgroundColor(Color.BLACK);
			}
			_estacionHolder._imgCodigoLineaEstacion.setVisibility(TextView.VISIBLE);
			
			// The platform is shown only when it is not null and not "ns" in any letter case; the
			// origin row reads the origin-direction value, trimmed.
			if(_estacion.get_viaSentidoOrigen() != null)
				if (!_estacion.get_viaSentidoOrigen().equalsIgnoreCase("ns"))
				{
					_estacionHolder._txtViaDesde.setText(ctx.getResources().getString(R.string.texto_via) + " " + _estacion.get_viaSentidoOrigen().trim());
					_estacionHolder._txtViaDesde.setVisibility(TextView.VISIBLE);
					
					// Zero width with weight 27 gives the platform column its share of the row's
					// free space, centered; transfer itineraries use weight 23.
					params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 27);
		            params.gravity = Gravity.CENTER;
		            _estacionHolder._txtViaDesde.setLayoutParams(params);
		            // A marquee-ellipsized TextView scrolls only while selected, if the layout
		            // uses marquee.
		            _estacionHolder._txtViaDesde.setSelected(true);
				}
		}
		// --
		// --------------------------------------------------------------------------------
		// -- NORMAL (FINAL)
		// --------------------------------------------------------------------------------
		// -- NORMAL (FIN DE LINEA)
		// --------------------------------------------------------------------------------
		else if (_estacion.get_codigo().equalsIgnoreCase(_codigoEstacionDestino))
		{
			/**
			 *  -- FILA DE FIN DE LINEA
			 */
			_estacionHolder._imgTipoEstacion.setVisibility(TextView.VISIBLE);
			
			// Destination row: the running color is the color of the last line, again replaced by
			// the cached value once the position has been drawn.
			_colorActual = "#" + _listaLineasItinerario.get(_listaLineasItinerario.size()-1).get_color();
			if (_listaColoresItinerario.get(position) == null)
				_listaColoresItinerario.set(position, _colorActual);
			else
				_colorActual = _listaColoresItinerario.get(position);
			
			_estacionHolder._imgTipoEstacion.setBackgroundColor(Color.parseColor(_colorActual));
			
			// The end image, unlike the start image, follows the row's parity.
			if (position%2 == 0)
				_estacionHolder._imgTipoEstacion.setImageResource(R.drawable.selector_ic_fin_linea_row_par);
			else
				_estacionHolder._imgTipoEstacion.setImageResource(R.drawable.selector_ic_fin_linea_row_impar);
			
			_estacionHolder._txtNombreEstacion.setTypeface(null, Typeface.BOLD);
			
			// The destination time goes into the left time view, the same one the origin row uses
			// for its departure time.
			_estacionHolder._txtHoraDesde.setText(_horaDestinoHasta);
			_estacionHolder._txtHoraDesde.setVisibility(TextView.VISIBLE);
			
			// Icono de la linea
			try
			{
				// Same icon lookup as on the origin row, but with _codigoLineaDestino, which
				// depends on the transfer rows drawn so far.
				_estacionHolder._imgCodigoLineaEstacion.setImageResource(
						ctx.getResources().getIdentifier(
								String.format(ctx.getString(_identificadorImagen),_codigoLineaDestino.toLowerCase().replace(" ", "")), 
								"drawable", 
								ctx.getPackageName()));
				_estacionHolder._imgCodigoLineaEstacion.setBackgroundColor(Color.parseColor(_colorActual));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				_estacionHolder._imgCodigoLineaEstacion.setBackgroundColor(Color.BLACK);
			}
			_estacionHolder._imgCodigoLineaEstacion.setVisibility(TextView.VISIBLE);
			
			
			// The destination row reads the destination-direction platform, trimmed, with the same
			// null and "ns" checks.
			if(_estacion.get_viaSentidoDestino() != null)
				if (!_estacion.get_viaSentidoDestino().equalsIgnoreCase("ns"))
				{
					_estacionHolder._txtViaDesde.setText(ctx.getResources().getString(R.string.texto_via) + " " + _estacion.get_viaSentidoDestino().trim());
					_estacionHolder._txtViaDesde.setVisibility(TextView.VISIBLE);
					
					params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 27);
		            params.gravity = Gravity.CENTER;
		            _estacionHolder._txtViaDesde.setLayoutParams(params);
		            _estacionHolder._txtViaDesde.setSelected(true);
				}
		}
		// --
		// --------------------------------------------------------------------------------
		// -- NORMAL (FIN DE LINEA) (FINAL)
		// --------------------------------------------------------------------------------
		else if (_listaTransbordos.size() != 0)			// EL ITINERARIO ES CON TRANSBORDOS
		{
			// Set before the transfer scan, so transfer rows and plain stops in a transfer
			// itinerary all get the weight-23 platform column.
			params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 23);
            params.gravity = Gravity.CENTER;
            _estacionHolder._txtViaDesde.setLayoutParams(params);
            _estacionHolder._txtViaDesde.setSelected(true);
			
			// Transfers are checked in order. A matching transfer is drawn and the loop breaks; a
			// stop that matches none is drawn as a plain stop only when the scan reaches the last
			// transfer.
			for (int i = 0; i < _listaTransbordos.size(); i++)
			{
				// --
				// --------------------------------------------------------------------------------
				// -- TRANSBORDO LLEGADA
				// --------------------------------------------------------------------------------
				if (_estacion.get_codigo().equalsIgnoreCase(_listaTransbordos.get(i).get_codigoEnlace()))
				{
					// Es un TRANSBORDO, y es el PRIMER TRANSBORDO que hacemos
					if (i == 0)
					{
						// First transfer: the station marker becomes INVISIBLE rather than GONE,
						// so it keeps its space in the row.
						_estacionHolder._txtNombreEstacion.setTypeface(null, Typeface.NORMAL);
						
						_estacionHolder._imgTipoEstacion.setVisibility(TextView.INVISIBLE);
						
						_estacionHolder._imgTransbordoLlegada.setVisibility(TextView.VISIBLE);
						
						// -- BMP ActEnlace
						if (position%2 == 0)
							_estacionHolder._imgTransbordoLlegada.setImageResource(R.drawable.selector_ic_linea_transbordo_llegada_row_par);
						else
							_estacionHolder._imgTransbordoLlegada.setImageResource(R.drawable.selector_ic_linea_transbordo_llegada_row_impar);
						
						// On first draw the cache takes the color of the second line, the one
						// boarded here, while _colorActual still holds the previous row's color,
						// the line being left. On redraw the running color is taken from the
						// previous position's cache, when it holds one.
						if (_listaColoresItinerario.get(position) == null)
							_listaColoresItinerario.set(position, "#" + _listaLineasItinerario.get(1).get_color());
						else
							if (position-1 >= 0)
								if (_listaColoresItinerario.get(position-1) != null)
									_colorActual = _listaColoresItinerario.get(position-1);
						
						// The left side, with the arrival image and the origin line icon in the
						// arriving color, is drawn only once a running color exists.
						if (_colorActual != null)
						{
							_estacionHolder._imgTransbordoLlegada.setBackgroundColor(Color.parseColor(_colorActual));
							
							// Icono de la linea tachada final
							try
							{
								_estacionHolder._imgCodigoLineaEstacion.setImageResource(
										ctx.getResources().getIdentifier(
										String.format(ctx.getString(_identificadorImagen),_codigoLineaOrigen.toLowerCase().replace(" ", "")), 
										"drawable", 
										ctx.getPackageName()));
								_estacionHolder._imgCodigoLineaEstacion.setBackgroundColor(Color.parseColor(_colorActual));


							}
							catch (Exception e)
							{
								e.printStackTrace();
								_estacionHolder._imgCodigoLineaEstacion.setBackgroundColor(Color.BLACK);
							}
							_estacionHolder._imgCodigoLineaEstacion.setVisibility(TextView.VISIBLE);
						}
						
						// The right side switches to this position's cached color. Example with
						// lines red then blue and a transfer at position 3: rows 0 to 2 cache red,
						// row 3 caches blue and draws red on the left and blue on the right, and
						// row 4 caches blue.
						_colorActual = _listaColoresItinerario.get(position);
						_estacionHolder._imgTransbordoSalida.setBackgroundColor(Color.parseColor(_colorActual));
						
						// Icono de la linea abierta inicio
						try
						{
							// The right icon is built from the transfer's own line code.
							_estacionHolder._imgCodigoLineaTransbordo.setImageResource(
									ctx.getResources().getIdentifier(
											String.format(ctx.getString(_identificadorImagen),_listaTransbordos.get(i).get_codigoLinea().toLowerCase().replace(" ", "")),  
											"drawable",  
											ctx.getPackageName()));
							_estacionHolder._imgCodigoLineaTransbordo.setBackgroundColor(Color.parseColor(_colorActual));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							_estacionHolder._imgCodigoLineaTransbordo.setBackgroundColor(Color.BLACK);
						}
						_estacionHolder._imgCodigoLineaTransbordo.setVisibility(TextView.VISIBLE);
						
						_estacionHolder._imgTransbordoSalida.setVisibility(TextView.VISIBLE);
						
						// -- BMP ActOrigen
						if (position%2 == 0)
							_estacionHolder._imgTransbordoSalida.setImageResource(R.drawable.selector_ic_linea_transbordo_salida_row_par);
						else
							_estacionHolder._imgTransbordoSalida.setImageResource(R.drawable.selector_ic_linea_transbordo_salida_row_impar);
						
						// Times are cut before their last colon, so "08:15:00" shows "08:15"; a
						// time without a colon makes substring throw.
						String _horaLlegada = _listaTransbordos.get(i).get_horaLlegada().substring(0 , _listaTransbordos.get(i).get_horaLlegada().lastIndexOf(":"));
						_estacionHolder._txtHoraDesde.setText(_horaLlegada);
						_estacionHolder._txtHoraDesde.setVisibility(TextView.VISIBLE);
						
				        // Via  (llega de la linea que cojemos ahora)
				        ArrayList<Estacion> _listaEstacionesLineaDestino = ctx.getListaEstaciones(_estacion.get_codigoNucleo(), _codigoLineaOrigen);
				        // Finds this station in the origin line's station list for the same
				        // nucleus code to read the arrival platform; if no code matches, the new
				        // Estacion built here is what gets checked.
				        Estacion _estacionTransbordoEnLineaDestino = new Estacion();
				        
				        for (int k = 0; k < _listaEstacionesLineaDestino.size(); k++)	// Buscamos los datos que nos interesan
				        {
				        	if (_listaEstacionesLineaDestino.get(k).get_codigo().toString().equalsIgnoreCase(_estacion.get_codigo().toString()))
				        	{
				        		_estacionTransbordoEnLineaDestino = _listaEstacionesLineaDestino.get(k);
				        		break;
				        	}
				        }
				        
				        // The left platform is the destination-direction value on the line being
				        // left; null or "ns" leaves it hidden.
				        if (_estacionTransbordoEnLineaDestino.get_viaSentidoDestino() != null)
				        	if (!_estacionTransbordoEnLineaDestino.get_viaSentidoDestino().equalsIgnoreCase("ns"))
				        	{
				        		_estacionHolder._txtViaDesde.setText(ctx.getResources().getString(R.string.texto_via) + " " + _estacionTransbordoEnLineaDestino.get_viaSentidoDestino());
				        		_estacionHolder._txtViaDesde.setVisibility(TextView.VISIBLE);
				        	}
				        
				        // Via  (integrado dentro de la columna del transbordo saliente)
				        ArrayList<Estacion> _listaEstacionesLineaOrigen = ctx.getListaEstaciones(_estacion.get_codigoNucleo(), _listaTransbordos.get(i).get_codigoLinea());
				        // A second lookup, in the transfer line's station list, supplies the
				        // departure platform.
				        Estacion _estacionTransbordoEnLineaOrigen = new Estacion();
				        
				        for (int k = 0; k < _listaEstacionesLineaOrigen.size(); k++)	// Buscamos los datos que nos interesan
				        {
				        	if (_listaEstacionesLineaOrigen.get(k).get_codigo().toString().equalsIgnoreCase(_estacion.get_codigo().toString()))
				        	{
				        		_estacionTransbordoEnLineaOrigen = _listaEstacionesLineaOrigen.get(k);
				        		break;
				        	}
				        }
				        
				        // The right platform reads the origin-direction value on the new line,
				        // with the same null and "ns" checks.
				        if (_estacionTransbordoEnLineaOrigen.get_viaSentidoOrigen() != null)
				        	if (!_estacionTransbordoEnLineaOrigen.get_viaSentidoOrigen().equalsIgnoreCase("ns"))
				        	{
				        		_estacionHolder._txtViaHasta.setText(ctx.getResources().getString(R.string.texto_via) + " " + _estacionTransbordoEnLineaOrigen.get_viaSentidoOrigen());
				        		_estacionHolder._txtViaHasta.setVisibility(TextView.VISIBLE);
				        	}
						
				        // BMP transbordo
						Bitmap _transbordo = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.transbordo);
						// The transfer bitmap is decoded from resources on each draw of a transfer
						// row.
						_estacionHolder._imgDatosTransbordo.setImageBitmap(_transbordo);
						_estacionHolder._imgDatosTransbordo.setVisibility(TextView.VISIBLE);
						
						// The departure time, cut the same way, goes into the right time view.
						String _horaSalida = _listaTransbordos.get(i).get_horaSalida().substring(0 , _listaTransbordos.get(i).get_horaSalida().lastIndexOf(":"));
						_estacionHolder._txtHoraHasta.setText(_horaSalida);
						_estacionHolder._txtHoraHasta.setVisibility(TextView.VISIBLE);
						
						// Recorded so that a destination row drawn later shows this transfer's
						// line.
						_codigoLineaDestino = _listaTransbordos.get(i).get_codigoLinea();
						
						break; //Cerramos condicion de transbordo de llegada en INDICE 0
					}
					
					// Es  transbordo final
					if (i == _listaTransbordos.size()-1)
					{
						// Last of two or more transfers: i is above 0 here, because a match at i =
						// 0 always breaks in the block above.
						if (i != 0)
						{
							_estacionHolder._txtNombreEstacion.setTypeface(null, Typeface.NORMAL);
							
							_estacionHolder._imgTipoEstacion.setVisibility(TextView.INVISIBLE);
							
							_estacionHolder._imgTransbordoLlegada.setVisibility(TextView.VISIBLE);
	
							// -- BMP ActEnlace
							if (position%2 == 0)
								_estacionHolder._imgTransbordoLlegada.setImageResource(R.drawable.selector_ic_linea_transbordo_llegada_row_par);
							else
								_estacionHolder._imgTransbordoLlegada.setImageResource(R.drawable.selector_ic_linea_transbordo_llegada_row_impar);
							
							// On first draw the cache takes the line at index size of the transfer
							// list, the leg after the last transfer; with two transfers that is
							// index 2. On redraw the running color comes from the previous
							// position's cache.
							if (_listaColoresItinerario.get(position) == null)
								_listaColoresItinerario.set(position, "#" + _listaLineasItinerario.get(_listaTransbordos.size()).get_color());
							else
								_colorActual = _listaColoresItinerario.get(position-1);
							
							// The left side uses transfer i-1's line, the one arriving at this
							// station, in the running color.
							if (_colorActual != null)
							{
								_estacionHolder._imgTransbordoLlegada.setBackgroundColor(Color.parseColor(_colorActual));
								
								// Icono de la linea tachada final
								try
								{
									_estacionHolder._imgCodigoLineaEstacion.setImageResource(
											ctx.getResources().getIdentifier(
											String.format(ctx.getString(_identificadorImagen), _listaTransbordos.get(i-1).get_codigoLinea().toLowerCase().replace(" ", "")), 
											"drawable", 
											ctx.getPackageName()));
									_estacionHolder._imgCodigoLineaEstacion.setBackgroundColor(Color.parseColor(_colorActual));
	
	
								}
								catch (Exception e)
								{
									e.printStackTrace();
									_estacionHolder._imgCodigoLineaEstacion.setBackgroundColor(Color.BLACK);
								}
								_estacionHolder._imgCodigoLineaEstacion.setVisibility(TextView.VISIBLE);
							}
							
							// The right side switches to this position's cached color, the line
							// boarded here.
							_colorActual = _listaColoresItinerario.get(position);
							_estacionHolder._imgTransbordoSalida.setBackgroundColor(Color.parseColor(_colorActual));
							
							// Icono de la linea abierta columna
							try
							{
								_estacionHolder._imgCodigoLineaTransbordo.setImageResource(
										ctx.getResources().getIdentifier(
												String.format(ctx.getString(_identificadorImagen),_listaTransbordos.get(i).get_codigoLinea().toLowerCase().replace(" ", "")),  
												"drawable",  
												ctx.getPackageName()));
								_estacionHolder._imgCodigoLineaTransbordo.setBackgroundColor(Color.parseColor(_colorActual));
							}
							catch (Exception e)
							{
								e.printStackTrace();
								_estacionHolder._imgCodigoLineaTransbordo.setBackgroundColor(Color.BLACK);
							}
							_estacionHolder._imgCodigoLineaTransbordo.setVisibility(TextView.VISIBLE);
							
							_estacionHolder._imgTransbordoSalida.setVisibility(TextView.VISIBLE);
							
							// -- BMP ActOrigen
							if (position%2 == 0)
								_estacionHolder._imgTransbordoSalida.setImageResource(R.drawable.selector_ic_linea_transbordo_salida_row_par);
							else
								_estacionHolder._imgTransbordoSalida.setImageResource(R.drawable.selector_ic_linea_transbordo_salida_row_impar);
													
				            // Via  (llega de la linea que cojemos ahora)
					        ArrayList<Estacion> _listaEstacionesLineaDestino = ctx.getListaEstaciones(_estacion.get_codigoNucleo(), _listaTransbordos.get(i-1).get_codigoLinea());
					        // The arrival platform is read from the station list of transfer i-1's
					        // line, the line arriving here.
					        Estacion _estacionTransbordoEnLineaDestino = new Estacion();
					        
					        for (int k = 0; k < _listaEstacionesLineaDestino.size(); k++)	// Buscamos los datos que nos interesan
					        {
					        	if (_listaEstacionesLineaDestino.get(k).get_codigo().toString().equalsIgnoreCase(_estacion.get_codigo().toString()))
					        	{
					        		_estacionTransbordoEnLineaDestino = _listaEstacionesLineaDestino.get(k);
					        		break;
					        	}
					        }
				            
					        if (_estacionTransbordoEnLineaDestino.get_viaSentidoDestino() != null)
					        	if (!_estacionTransbordoEnLineaDestino.get_viaSentidoDestino().equalsIgnoreCase("ns"))
					        	{
					        		_estacionHolder._txtViaDesde.setText(ctx.getResources().getString(R.string.texto_via) + " " + _estacionTransbordoEnLineaDestino.get_viaSentidoDestino());
					        		_estacionHolder._txtViaDesde.setVisibility(TextView.VISIBLE);
					        	}
					        
					        
					        // Via  (integrado dentro de la columna del transbordo saliente)
					        ArrayList<Estacion> _listaEstacionesLineaOrigen = ctx.getListaEstaciones(_estacion.get_codigoNucleo(), _listaTransbordos.get(i).get_codigoLinea());
					        // The departing column reads the station on this transfer's own
					        // line.
					        Estacion _estacionTransbordoEnLineaOrigen = new Estacion();
					        
					        // The first station with a matching code wins and ends the search.
					        for (int k = 0; k < _listaEstacionesLineaOrigen.size(); k++)	// Buscamos los datos que nos interesan
					        {
					        	if (_listaEstacionesLineaOrigen.get(k).get_codigo().toString().equalsIgnoreCase(_estacion.get_codigo().toString()))
					        	{
					        		_estacionTransbordoEnLineaOrigen = _listaEstacionesLineaOrigen.get(k);
					        		break;
					        	}
					        }
					        
					        // The departure platform is the origin-direction value on this
					        // transfer's line, hidden when null or "ns".
					        if (_estacionTransbordoEnLineaOrigen.get_viaSentidoOrigen() != null)
					        	if (!_estacionTransbordoEnLineaOrigen.get_viaSentidoOrigen().equalsIgnoreCase("ns"))
					        	{
					        		_estacionHolder._txtViaHasta.setText(ctx.getResources().getString(R.string.texto_via) + " " + _estacionTransbordoEnLineaOrigen.get_viaSentidoOrigen());
					        		_estacionHolder._txtViaHasta.setVisibility(TextView.VISIBLE);
					        	}
							
					        
							// Arrival time, cut before its last colon as in the first-transfer
							// case.
							String _horaLlegada = _listaTransbordos.get(i).get_horaLlegada().substring(0 , _listaTransbordos.get(i).get_horaLlegada().lastIndexOf(":"));
							_estacionHolder._txtHoraDesde.setText(_horaLlegada);
							_estacionHolder._txtHoraDesde.setVisibility(TextView.VISIBLE);
							
					        // BMP transbordo
							Bitmap _transbordo = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.transbordo);
							_estacionHolder._imgDatosTransbordo.setImageBitmap(_transbordo);
							_estacionHolder._imgDatosTransbordo.setVisibility(TextView.VISIBLE);
							
							String _horaSalida = _listaTransbordos.get(i).get_horaSalida().substring(0 , _listaTransbordos.get(i).get_horaSalida().lastIndexOf(":"));
							_estacionHolder._txtHoraHasta.setText(_horaSalida);
							_estacionHolder._txtHoraHasta.setVisibility(TextView.VISIBLE);
							
							// As with the first transfer, a destination row drawn later takes this
							// line for its icon.
							_codigoLineaDestino = _listaTransbordos.get(i).get_codigoLinea();
							
							// Parar for una vez entre en esta condicion
							break;
						}
					} // Cerramos condicion de de ULTIMO TRANSBORDO
					
					// Es  transbordo intermedio
					_estacionHolder._txtNombreEstacion.setTypeface(null, Typeface.NORMAL);
					
					// Intermediate transfer: reached only for a match with i between 0 and the
					// last index, since the first and the last cases both break before this point.
					_estacionHolder._imgTipoEstacion.setVisibility(TextView.INVISIBLE);
					
					_estacionHolder._imgTransbordoLlegada.setVisibility(TextView.VISIBLE);
					
					// Unlike the other transfer cases, this arrival image is one drawable for both
					// parities.
					_estacionHolder._imgTransbordoLlegada.setImageResource(R.drawable.ic_transbordo_llegada);
					
					// First draw caches the color of line i+1; with three transfers, a match at i
					// = 1 caches index 2. On redraw the running color comes from the previous
					// position.
					if (_listaColoresItinerario.get(position) == null)
						_listaColoresItinerario.set(position, "#" + _listaLineasItinerario.get(i+1).get_color());
					else
						_colorActual = _listaColoresItinerario.get(position-1);
					
					// The left side shows transfer i-1's line icon in the running color, when one
					// exists.
					if (_colorActual != null)
					{
						_estacionHolder._imgTransbordoLlegada.setBackgroundColor(Color.parseColor(_colorActual));
						
						// Icono de la linea tachada final
						try
						{
							_estacionHolder._imgCodigoLineaEstacion.setImageResource(
									ctx.getResources().getIdentifier(
											String.format(ctx.getString(_identificadorImagen),_listaTransbordos.get(i-1).get_codigoLinea().toLowerCase().replace(" ", "")), 
											"drawable", 
											ctx.getPackageName()));
							_estacionHolder._imgCodigoLineaEstacion.setBackgroundColor(Color.parseColor(_colorActual));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							_estacionHolder._imgCodigoLineaEstacion.setBackgroundColor(Color.BLACK);
						}
						
						_estacionHolder._imgCodigoLineaEstacion.setVisibility(TextView.VISIBLE);
					}
					
					// The departure image and the right icon use this position's cached color, the
					// line boarded here.
					_colorActual = _listaColoresItinerario.get(position);
					_estacionHolder._imgTransbordoSalida.setBackgroundColor(Color.parseColor(_colorActual));
					_estacionHolder._imgTransbordoSalida.setVisibility(TextView.VISIBLE);
					
					// -- BMP ActIntermedia
					if (position%2 == 0)
						_estacionHolder._imgTransbordoSalida.setImageResource(R.drawable.selector_ic_linea_transbordo_salida_row_par);
					else
						_estacionHolder._imgTransbordoSalida.setImageResource(R.drawable.selector_ic_linea_transbordo_salida_row_impar);
					
					// Icono de la linea abierta columna
					try
					{
						_estacionHolder._imgCodigoLineaTransbordo.setImageResource(
								ctx.getResources().getIdentifier(
										String.format(ctx.getString(_identificadorImagen), _listaTransbordos.get(i).get_codigoLinea().toLowerCase().replace(" ", "")),
										"drawable",
										ctx.getPackageName()));
						_estacionHolder._imgCodigoLineaTransbordo.setBackgroundColor(Color.parseColor(_colorActual));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						_estacionHolder._imgCodigoLineaTransbordo.setBackgroundColor(Color.BLACK);
					}
					
					_estacionHolder._imgCodigoLineaTransbordo.setVisibility(TextView.VISIBLE);
					
					// Intermediate transfers show times and icons only; both platform views stay
					// hidden from the reset above.
					String _horaLlegada = _listaTransbordos.get(i).get_horaLlegada().substring(0 , _listaTransbordos.get(i).get_horaLlegada().lastIndexOf(":"));
					_estacionHolder._txtHoraDesde.setText(_horaLlegada);
					_estacionHolder._txtHoraDesde.setVisibility(TextView.VISIBLE);
					
			        // BMP transbordo
					Bitmap _transbordo = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.transbordo);
					_estacionHolder._imgDatosTransbordo.setImageBitmap(_transbordo);
					_estacionHolder._imgDatosTransbordo.setVisibility(TextView.VISIBLE);
					
					String _horaSalida = _listaTransbordos.get(i).get_horaSalida().substring(0 , _listaTransbordos.get(i).get_horaSalida().lastIndexOf(":"));
					_estacionHolder._txtHoraHasta.setText(_horaSalida);
					_estacionHolder._txtHoraHasta.setVisibility(TextView.VISIBLE);
					
					_codigoLineaDestino = _listaTransbordos.get(i).get_codigoLinea();

					// Parar for una vez entre en esta condicion
					break;
				} // Cerramos condicion de de TRANSBORDO
				// --
				// --------------------------------------------------------------------------------
				// -- INTERMEDIA EN EL ITINERARIO CON TRANSBORDO
				// --------------------------------------------------------------------------------
				// Como no ha entrado en la condicion de TRANSBORDO, las estaciones son estaciones normales dentro del itinerario con transbordo
				else if ((i == _listaTransbordos.size()-1) && (!_estacion.get_codigo().equalsIgnoreCase(_listaTransbordos.get(i).get_codigoEnlace())))
				{
					// Plain stop in a transfer itinerary: the marker is shown again and the
					// arrival image kept INVISIBLE, so the columns keep their space.
					_estacionHolder._txtNombreEstacion.setTypeface(null, Typeface.NORMAL);
					
					_estacionHolder._imgTipoEstacion.setVisibility(TextView.VISIBLE);
					_estacionHolder._imgTransbordoLlegada.setVisibility(TextView.INVISIBLE); 
					
					// First draw stores the running color left by the row drawn before. A redraw
					// takes the previous position's cached color, which right after a transfer is
					// the new line's color.
					if (_listaColoresItinerario.get(position) == null)
						_listaColoresItinerario.set(position, _colorActual);
					else
						if (position-1 > -1)
							_colorActual = _listaColoresItinerario.get(position-1);
					
					// With no color yet, the marker keeps whatever background the reused view
					// already had.
					if (_colorActual != null)
						_estacionHolder._imgTipoEstacion.setBackgroundColor(Color.parseColor(_colorActual));
					
					// Parity picks the even or odd plain line segment.
					if (position%2 == 0)
						_estacionHolder._imgTipoEstacion.setImageResource(R.drawable.selector_ic_linea_row_par);
					else
						_estacionHolder._imgTipoEstacion.setImageResource(R.drawable.selector_ic_linea_row_impar);
				}
			}
		}
		// --
		// --------------------------------------------------------------------------------
		// -- NORMAL (ITINERARIO SIN TRANSBORDO)
		// --------------------------------------------------------------------------------
		else
		{
			/**
			 *  -- FILA NORMAL (EN UN ITINERARIO SIN TRANSBORDO)
			 */
			_estacionHolder._txtNombreEstacion.setTypeface(null, Typeface.NORMAL);
			
			// Plain stop without transfers, with the same color logic as the plain stop in a
			// transfer itinerary.
			_estacionHolder._imgTipoEstacion.setVisibility(TextView.VISIBLE);
			
			// First draw copies _colorActual, which the origin row sets, so when rows are first
			// drawn from the top every stop caches the origin line's color.
			if (_listaColoresItinerario.get(position) == null)
				_listaColoresItinerario.set(position, _colorActual);
			else
				_colorActual = _listaColoresItinerario.get(position-1);
				
			if (_colorActual != null)
				_estacionHolder._imgTipoEstacion.setBackgroundColor(Color.parseColor(_colorActual));
			
			if (position%2 == 0)
				_estacionHolder._imgTipoEstacion.setImageResource(R.drawable.selector_ic_linea_row_par);
			else
				_estacionHolder._imgTipoEstacion.setImageResource(R.drawable.selector_ic_linea_row_impar);
		}
		
		// Filled for each row after its case has run, whichever case it was.
		_estacionHolder._txtNombreEstacion.setText(_estacion.get_descripcion());
		
		// Text colors are set to black on each draw, the same for every case.
		_estacionHolder._txtNombreEstacion.setTextColor(Color.BLACK);
		_estacionHolder._txtHoraDesde.setTextColor(Color.BLACK);
		_estacionHolder._txtHoraHasta.setTextColor(Color.BLACK);
		
		return convertView;
	}

	/**
	 * Holder for one row's child views: they are found once when the row is inflated and reused
	 * each time the row is given a new position.
	 */
	static class EstacionItem
	{
		/**
		 * Row container: its background follows the parity and it carries the click listener.
		 */
		LinearLayout row;
		
		/**
		 * Station marker: start, end or line segment image over the line color.
		 */
		ImageView _imgTipoEstacion;
		
		/**
		 * Arrival-side transfer image, colored with the line being left.
		 */
		ImageView _imgTransbordoLlegada;
		
		/**
		 * Departure-side transfer image, colored with the line being boarded.
		 */
		ImageView _imgTransbordoSalida;
		
		TextView _txtNombreEstacion;
		
		/**
		 * Left column: the arrival or origin time, its platform and the arriving line's icon.
		 */
		TextView _txtHoraDesde;
		TextView _txtViaDesde;
		ImageView _imgCodigoLineaEstacion;
		
		/**
		 * Transfer bitmap between the two columns.
		 */
		ImageView _imgDatosTransbordo;
		
		/**
		 * Right column: the departure time, platform and icon of the line boarded at a transfer.
		 */
		TextView _txtHoraHasta;
		TextView _txtViaHasta;
		ImageView _imgCodigoLineaTransbordo;
		
		LinearLayout _lnrDatosEstacion;
	}
}
