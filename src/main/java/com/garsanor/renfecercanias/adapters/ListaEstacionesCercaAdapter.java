/*
 * Fills the rows of a list of nearby stations. Each row shows the station's description, its
 * distance to one decimal place followed by the km text, and icons for up to four connecting
 * commuter lines, plus an ellipsis when a fifth is found. getView inflates or reuses a row, caches
 * its child views in a ViewHolder kept as the view's tag, hides every optional view, then fills it
 * in. Connection codes are matched against the full line list passed to the constructor through
 * getLinea, which supplies each icon's background colour.
 */
package com.garsanor.renfecercanias.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.Linea;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The superclass is given no objects, so rows are driven by mItems and by the getCount override
 * below rather than by ArrayAdapter's own list.
 */
public class ListaEstacionesCercaAdapter extends ArrayAdapter<String> {
    protected Context mContext;
    protected int mRow;
    /**
     * Stations shown one per row, read by position in getView; a null list is treated as empty by
     * getCount.
     */
    protected ArrayList<Estacion> mItems;
    protected LayoutInflater mInflater;

    /**
     * Every known line, scanned by getLinea to resolve a connection code into a Linea with its
     * colour.
     */
    private ArrayList<Linea> mLineas;

    public ListaEstacionesCercaAdapter(Context context, int resource, ArrayList<Estacion> estacionesLinea, ArrayList<Linea> todasLineas)
    {
        super(context, resource);
        mContext = context;
        mRow = resource;
        mItems = estacionesLinea;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLineas = todasLineas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;

        ViewHolder holder;
        if (v == null) 
        {          
            v = mInflater.inflate(mRow, null);

            holder = new ViewHolder();
            holder.row = (RelativeLayout) v.findViewById(R.id.lista_estaciones_linea_row);
            holder.nombreEstacion = (TextView) v.findViewById(R.id.estacion_nombre);
            holder.distanciaEstacion = (TextView) v.findViewById(R.id.estacion_distancia);
            holder.codLinea = (ImageView) v.findViewById(R.id.estacionDeLinea);
            holder.correspondencia1 = (ImageView) v.findViewById(R.id.estacionCorrespondencia1);
            holder.correspondencia2 = (ImageView) v.findViewById(R.id.estacionCorrespondencia2);
            holder.correspondencia3 = (ImageView) v.findViewById(R.id.estacionCorrespondencia3);
            holder.correspondencia4 = (ImageView) v.findViewById(R.id.estacionCorrespondencia4);
            holder.correspondenciaMas = (TextView) v.findViewById(R.id.estacionCorrespondenciaMas);
            holder.iconoPosicion = (ImageView) v.findViewById(R.id.imgPosicionEstacion);

            // Storing the holder as the tag lets a recycled row skip the findViewById calls on
            // later passes.
            v.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) v.getTag();
        }

        // Every row gets the same even-row background and start-of-line icon on a black
        // background; this list does not alternate rows.
        holder.row.setBackgroundResource(R.drawable.bg_row_par);
        holder.nombreEstacion.setText(mItems.get(position).get_descripcion());
        // The selected state is what lets a TextView set up for marquee ellipsizing scroll a long
        // name.
        holder.nombreEstacion.setSelected(true);
        // "#.#" keeps at most one decimal and drops a trailing zero, so 2.46 becomes "2.5" and 3.0
        // becomes "3", then a space and the km string are appended.
        DecimalFormat df = new DecimalFormat("#.#");
        holder.distanciaEstacion.setText(new StringBuilder().append(df.format(mItems.get(position).getDistancia())).append(" ").append(mContext.getString(R.string.km)).toString());

        holder.iconoPosicion.setBackgroundColor(mContext.getResources().getColor(R.color.negro));
        holder.iconoPosicion.setImageResource(R.drawable.selector_ic_comienzo_linea_row_par);
        // Everything optional is hidden first because a recycled row may still show icons from the
        // station it held before; only the loop below turns needed views back on.
        holder.codLinea.setVisibility(View.GONE);
        holder.correspondencia1.setVisibility(View.GONE);
        holder.correspondencia2.setVisibility(View.GONE);
        holder.correspondencia3.setVisibility(View.GONE);
        holder.correspondencia4.setVisibility(View.GONE);
        holder.correspondenciaMas.setVisibility(View.GONE);


        int numCorresp = 0;
        // numCorresp advances with i whether or not the code is found, so slot k always stands for
        // the k-th connection and an unmatched code leaves its slot hidden. The loop stops after
        // index 4: with six connections the first four get icons, the fifth shows "..." and the
        // sixth is never read.
        for (int i = 0; i < mItems.get(position).getListaCorrespondenciasLineasCercanias().size() && numCorresp <= 4; i++, numCorresp++) {
            String lineaCorrespId = mItems.get(position).getListaCorrespondenciasLineasCercanias().get(i).get_codigo();
            // The lookup uses the code as stored, matched case-insensitively, before it is
            // lowercased for the drawable name.
            Linea lineaCorresp = getLinea(lineaCorrespId);
            lineaCorrespId = lineaCorrespId.toLowerCase().replace(" ", ""); // Eliminado el espacio entre L y los numeros
            if (lineaCorresp != null) {
                if (numCorresp == 0) {
                    // The drawable name comes from the icono_linea_par format string filled with
                    // the normalized code and is resolved by name at run time; getIdentifier
                    // returns 0 when no drawable has that name. The stored colour has no leading
                    // '#', and Color.parseColor throws IllegalArgumentException if the result is
                    // not a valid colour.
                    holder.correspondencia1.setImageResource(mContext.getResources().getIdentifier(String.format(mContext.getString(R.string.icono_linea_par), lineaCorrespId), "drawable", mContext.getPackageName()));
                    holder.correspondencia1.setBackgroundColor(Color.parseColor("#"+lineaCorresp.get_color()));
                    holder.correspondencia1.setVisibility(View.VISIBLE);
                }
                else if (numCorresp == 1) {
                    holder.correspondencia2.setImageResource(mContext.getResources().getIdentifier(String.format(mContext.getString(R.string.icono_linea_par), lineaCorrespId), "drawable", mContext.getPackageName()));
                    holder.correspondencia2.setBackgroundColor(Color.parseColor("#"+lineaCorresp.get_color()));
                    holder.correspondencia2.setVisibility(View.VISIBLE);
                }
                else if (numCorresp == 2) {
                    holder.correspondencia3.setImageResource(mContext.getResources().getIdentifier(String.format(mContext.getString(R.string.icono_linea_par), lineaCorrespId), "drawable", mContext.getPackageName()));
                    holder.correspondencia3.setBackgroundColor(Color.parseColor("#"+lineaCorresp.get_color()));
                    holder.correspondencia3.setVisibility(View.VISIBLE);
                }
                else if (numCorresp == 3) {
                    holder.correspondencia4.setImageResource(mContext.getResources().getIdentifier(String.format(mContext.getString(R.string.icono_linea_par), lineaCorrespId), "drawable", mContext.getPackageName()));
                    holder.correspondencia4.setBackgroundColor(Color.parseColor("#"+lineaCorresp.get_color()));
                    holder.correspondencia4.setVisibility(View.VISIBLE);
                }
                else if (numCorresp == 4) {
                    // A fifth matched connection draws no icon of its own, only this ellipsis.
                    holder.correspondenciaMas.setText("...");
                    holder.correspondenciaMas.setVisibility(View.VISIBLE);
                }
            }
        }

        return v;
    }

    @Override
    public int getCount()
    {
        // The count comes from mItems because nothing was added to the superclass list.
        return mItems == null ? 0 : mItems.size();
    }


    /**
     * Linear scan returning the first line whose code equals the argument ignoring case, or null
     * when none does.
     */
    private Linea getLinea(String descLinea) {
        Linea l = null;
        for (int i = 0; i < mLineas.size(); i++) {
            if (mLineas.get(i).get_codigo().equalsIgnoreCase(descLinea)) {
                l = mLineas.get(i);
                break;
            }
        }

        return l;
    }

    /**
     * Cached child views of one row, created once per inflated view.
     */
    static class ViewHolder 
    {
        RelativeLayout row;
        TextView nombreEstacion;
        TextView distanciaEstacion;
        ImageView codLinea;
        ImageView correspondencia1;
        ImageView correspondencia2;
        ImageView correspondencia3;
        ImageView correspondencia4;
        TextView correspondenciaMas;
        ImageView iconoPosicion;
    }
}
