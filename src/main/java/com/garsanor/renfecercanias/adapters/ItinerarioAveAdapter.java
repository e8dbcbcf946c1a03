/*
 * Fills a list of the stops on one route. Each row shows the station name, its arrival and
 * departure time cut to hour and minute, and line icons. getView styles the first row as a start,
 * the last as an end and the others as transfer or plain stops. The chosen origin and destination
 * are drawn black on white wherever they appear. Since rows are recycled, each call first resets
 * shared properties, and the text colours and background captured at inflation let plain rows go
 * back to their default look. A click opens a station detail screen chosen by the stored network
 * type.
 */
package com.garsanor.renfecercanias.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.DetalleEstacionAveActivity;
import com.garsanor.renfecercanias.activities.DetalleEstacionMDLDActivity;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.datamodel.RecorridoAve;
import com.garsanor.renfecercanias.datamodel.Garsanor;
import com.garsanor.renfecercanias.utils.MisPreferencias;

import java.util.ArrayList;

public class ItinerarioAveAdapter extends BaseAdapter {

    // Declare Variables
    private Garsanor ctx;
    private int _resource;
    private LayoutInflater inflater;
    /**
     * Copy of the caller's route, in display order; position 0 and the last index get the start
     * and end styling.
     */
    private ArrayList<RecorridoAve> _listaParadas;
    private boolean mHayEstacionesIntermedias;
    private EstacionAve mEstacionOrigen;
    private EstacionAve mEstacionDestino;

    /**
     * Both view-type methods return the base class values, so every row shares one recyclable
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    /**
     * The origin and destination are only compared by station code (case-insensitive) and must be
     * non-null whenever a row reaches those comparisons.
     */
    public ItinerarioAveAdapter(Garsanor context, int resource, ArrayList<RecorridoAve> listaRecorrido, EstacionAve estacionOrigen, EstacionAve estacionDestino) {
        super();

        this._listaParadas = new ArrayList<RecorridoAve>(listaRecorrido);
        this.mEstacionOrigen = estacionOrigen;
        this.mEstacionDestino = estacionDestino;
        this.ctx = context;
        this._resource = resource;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return this._listaParadas.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        RecorridoAve parada = this._listaParadas.get(position);

        EstacionItem holder = null;

        // The default text colours and row background are read only when the view is first
        // inflated, before any styling, so later plain rows can restore them after the view is
        // reused for a start, end or transfer row.
        if (view == null) {

            view = inflater.inflate(_resource, null);
            holder = new EstacionItem();

            holder.row = (LinearLayout) view.findViewById(R.id.lnrPardreItemLista);

            holder._imgTipoEstacion = (ImageView) view.findViewById(R.id.imgTipoEstacion);
            holder._imgTransbordoLlegada = (ImageView) view.findViewById(R.id.imgTransbordoLlegada);
            holder._imgTransbordoSalida = (ImageView) view.findViewById(R.id.imgTransbordoSalida);

            holder._txtNombreEstacion = (TextView) view.findViewById(R.id.txtNombreEstacion);
            holder._txtHoraDesde = (TextView) view.findViewById(R.id.txtHorarioOrigen);
            holder._txtHoraHasta = (TextView) view.findViewById(R.id.txtHorarioDestino);
            holder._cabeceraMasEstaciones = (RelativeLayout) view.findViewById(R.id.lnrMasEstaciones);

            holder._colorNombreInicial = holder._txtNombreEstacion.getTextColors();
            holder._colorHoraDesdeInicial = holder._txtHoraDesde.getTextColors();
            holder._colorHoraHastaInicial = holder._txtHoraHasta.getTextColors();
            holder._fondoFilaInicial = holder.row.getBackground();

            view.setTag(holder);

        } else {

            holder = (EstacionItem) view.getTag();

        }
        holder._cabeceraMasEstaciones.setVisibility(View.GONE);
        holder.row.setVisibility(View.VISIBLE);

        // A new listener is set on each bind so that the click always uses the stop now shown in
        // this row, not the one the view first showed.
        holder.row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Network type 3 opens the second detail screen; type 2 and every other value keep
                // the first screen set on the line above.
                int red = MisPreferencias.getTipoRed(ctx);

                Intent intent = new Intent(ctx, DetalleEstacionMDLDActivity.class);
                if (red == 2) {
                    intent = new Intent(ctx, DetalleEstacionMDLDActivity.class);
                } else if (red == 3) {
                    intent = new Intent(ctx, DetalleEstacionAveActivity.class);
                }

                intent.putExtra("nombreEstacion", parada.getmTextEstacion());
                intent.putExtra("COD_ESTACION", parada.getmCodEstacion());
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ctx.startActivity(intent);

            }
        });

        // Resets every property that a branch below may change, because a recycled view keeps the
        // last row's settings. After these lines the name is bold unless a branch sets it back to
        // normal.
        holder._txtNombreEstacion.setTypeface(null, Typeface.NORMAL);
        holder._txtHoraDesde.setVisibility(View.VISIBLE);
        holder._txtHoraHasta.setVisibility(View.VISIBLE);
        holder._txtNombreEstacion.setTypeface(null, Typeface.BOLD);

        // Drops the last ":" part so "08:15:00" shows "08:15"; a non-null time with no colon would
        // make substring(0, -1) throw.
        if (parada.getmHoraLlegada() != null) {
            holder._txtHoraDesde.setText(parada.getmHoraLlegada().substring(0, parada.getmHoraLlegada().lastIndexOf(":")));
        } else {
            holder._txtHoraDesde.setText("");
        }

        if (parada.getmHoraSalida() != null) {
            holder._txtHoraHasta.setText(parada.getmHoraSalida().substring(0, parada.getmHoraSalida().lastIndexOf(":")));
        } else {
            holder._txtHoraHasta.setText("");
        }

        holder._imgTipoEstacion.setBackgroundColor(ctx.getResources().getColor(R.color.gris_lineas_feve_genericas));
        holder._imgTransbordoSalida.setBackgroundColor(ctx.getResources().getColor(R.color.gris_lineas_feve_genericas));
        holder._imgTransbordoLlegada.setBackgroundColor(ctx.getResources().getColor(R.color.gris_lineas_feve_genericas));

        holder._imgTransbordoSalida.setVisibility(View.INVISIBLE);
        holder._imgTransbordoLlegada.setVisibility(View.INVISIBLE);
        holder._imgTipoEstacion.setVisibility(View.VISIBLE);

        // The "more stations" header is shown only on stops flagged as having hidden stations
        // after them.
        if (parada.getIsMasEstacionesOcultas()) {
            holder._cabeceraMasEstaciones.setVisibility(View.VISIBLE);
        } else {
            holder._cabeceraMasEstaciones.setVisibility(View.GONE);
        }

        // A single-stop list takes only this branch, since its only row is also index 0.
        if (position == 0) {

            holder._imgTipoEstacion.setImageResource(R.drawable.selector_ic_comienzo_linea_row_par);
            holder._txtHoraDesde.setVisibility(View.INVISIBLE);

            // A first stop that is the chosen origin looks like an origin; any other first stop
            // gets the start/end colours and a normal-weight name.
            if (parada.getmCodEstacion().equalsIgnoreCase(mEstacionOrigen.getmCodEstacion())) {

                holder._txtNombreEstacion.setTypeface(null, Typeface.BOLD);
                holder._txtNombreEstacion.setTextColor(Color.BLACK);
                holder._txtHoraDesde.setTextColor(Color.BLACK);
                holder._txtHoraHasta.setTextColor(Color.BLACK);
                holder.row.setBackgroundResource(android.R.color.white);
                holder._imgTipoEstacion.setColorFilter(Color.WHITE);

            } else {

                holder._imgTipoEstacion.setBackgroundColor(ctx.getResources().getColor(R.color.color_letra_inicio_fin));
                holder._txtNombreEstacion.setTextColor(ctx.getResources().getColor(R.color.color_letra_inicio_fin));
                holder._txtHoraDesde.setTextColor(ctx.getResources().getColor(R.color.color_letra_inicio_fin));
                holder._txtHoraHasta.setTextColor(ctx.getResources().getColor(R.color.color_letra_inicio_fin));
                holder.row.setBackgroundResource(R.color.color_fondo_inicio_fin);
                // getString on a colour resource gives its text form, which Color.parseColor turns
                // back into an int for the filter.
                holder._imgTipoEstacion.setColorFilter(Color.parseColor(ctx.getResources().getString(
                        R.color.color_fondo_inicio_fin)));
                holder._txtNombreEstacion.setTypeface(null, Typeface.NORMAL);
            }

        } else if (position == getCount() - 1) {

            // The end row hides the departure time, the mirror of the start row hiding the arrival
            // time, and is matched against the destination in the same way.
            holder._imgTipoEstacion.setImageResource(R.drawable.selector_ic_fin_linea_row_par);
            holder._txtHoraHasta.setVisibility(View.INVISIBLE);

            if (parada.getmCodEstacion().equalsIgnoreCase(mEstacionDestino.getmCodEstacion())) {

                holder._txtNombreEstacion.setTypeface(null, Typeface.BOLD);
                holder._txtNombreEstacion.setTextColor(Color.BLACK);
                holder._txtHoraDesde.setTextColor(Color.BLACK);
                holder._txtHoraHasta.setTextColor(Color.BLACK);
                holder.row.setBackgroundResource(android.R.color.white);
                holder._imgTipoEstacion.setColorFilter(Color.WHITE);

            } else {

                holder._imgTipoEstacion.setBackgroundColor(ctx.getResources().getColor(R.color.color_letra_inicio_fin));
                holder._txtNombreEstacion.setTextColor(ctx.getResources().getColor(R.color.color_letra_inicio_fin));
                holder._txtHoraDesde.setTextColor(ctx.getResources().getColor(R.color.color_letra_inicio_fin));
                holder._txtHoraHasta.setTextColor(ctx.getResources().getColor(R.color.color_letra_inicio_fin));
                holder.row.setBackgroundResource(R.color.color_fondo_inicio_fin);
                holder._imgTipoEstacion.setColorFilter(Color.parseColor(ctx.getResources().getString(
                        R.color.color_fondo_inicio_fin)));
                holder._txtNombreEstacion.setTypeface(null, Typeface.NORMAL);
            }

        } else {

            // Transfer stops swap the single line icon for two arrival and departure icons on a
            // white background tinted with the transfer colour.
            if (parada.getIsTransbordo()) {

                holder._txtNombreEstacion.setTypeface(null, Typeface.BOLD);
                holder._imgTipoEstacion.setVisibility(View.INVISIBLE);
                holder._imgTransbordoLlegada.setVisibility(View.VISIBLE);
                holder._imgTransbordoSalida.setVisibility(View.VISIBLE);

                holder._imgTransbordoLlegada.setImageResource(R.drawable.selector_ic_linea_transbordo_llegada_row_par);
                holder._imgTransbordoSalida.setImageResource(R.drawable.selector_ic_linea_transbordo_salida_row_par);

                // This line runs after the bold setting just above, so transfer stop names end up
                // in normal weight.
                holder._txtNombreEstacion.setTypeface(null, Typeface.NORMAL);
                holder._txtNombreEstacion.setTextColor(Color.BLACK);
                holder._txtHoraDesde.setTextColor(Color.BLACK);
                holder._txtHoraHasta.setTextColor(Color.BLACK);
                holder.row.setBackgroundResource(R.color.color_fondo_transbordo);

                holder._imgTransbordoLlegada.setColorFilter(Color.parseColor(ctx.getResources().getString(
                        R.color.color_fondo_transbordo)));
                holder._imgTransbordoLlegada.setBackgroundColor(ctx.getResources().getColor(android.R.color.white));

                holder._imgTransbordoSalida.setColorFilter(Color.parseColor(ctx.getResources().getString(
                        R.color.color_fondo_transbordo)));
                holder._imgTransbordoSalida.setBackgroundColor(ctx.getResources().getColor(android.R.color.white));

            } else {

                holder._txtHoraDesde.setVisibility(View.VISIBLE);
                holder._txtHoraHasta.setVisibility(View.VISIBLE);
                holder._imgTipoEstacion.setImageResource(R.drawable.selector_ic_linea_row_par);

                // A plain stop gets back the colours, background and icon filter captured at
                // inflation, undoing any start, end or transfer styling left in a recycled view.
                holder._txtNombreEstacion.setTextColor(holder._colorNombreInicial);
                holder._txtHoraDesde.setTextColor(holder._colorHoraDesdeInicial);
                holder._txtHoraHasta.setTextColor(holder._colorHoraHastaInicial);
                holder.row.setBackgroundDrawable(holder._fondoFilaInicial);
                holder._imgTipoEstacion.clearColorFilter();

                // An origin or destination that falls between the ends of the route is still drawn
                // black on white with a bold name.
                if (parada.getmCodEstacion().equalsIgnoreCase(mEstacionOrigen.getmCodEstacion())
                        || parada.getmCodEstacion().equalsIgnoreCase(mEstacionDestino.getmCodEstacion())) {

                    holder._txtNombreEstacion.setTypeface(null, Typeface.BOLD);
                    holder._txtNombreEstacion.setTextColor(Color.BLACK);
                    holder._txtHoraDesde.setTextColor(Color.BLACK);
                    holder._txtHoraHasta.setTextColor(Color.BLACK);
                    holder.row.setBackgroundResource(android.R.color.white);
                    holder._imgTipoEstacion.setColorFilter(Color.WHITE);
                }
            }
        }

        holder._txtNombreEstacion.setVisibility(View.VISIBLE);

        holder._txtNombreEstacion.setText(parada.getmTextEstacion());
        return view;
    }

    /**
     * Holder stored in the view tag. Along with the widgets it keeps the default colours and
     * background captured when the row was first inflated.
     */
    static class EstacionItem {
        LinearLayout row;
        ImageView _imgTipoEstacion;
        ImageView _imgTransbordoLlegada;
        ImageView _imgTransbordoSalida;
        TextView _txtNombreEstacion;
        RelativeLayout _cabeceraMasEstaciones;
        LinearLayout _lnrDatosEstacion;
        TextView _txtHoraDesde;
        TextView _txtHoraHasta;
        ColorStateList _colorNombreInicial;
        ColorStateList _colorHoraDesdeInicial;
        ColorStateList _colorHoraHastaInicial;
        Drawable _fondoFilaInicial;
    }

    @Override
    public Object getItem(int position) {
        return _listaParadas.get(position);
    }
}
