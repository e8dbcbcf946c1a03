/*
 * Fills the rows of the ordered station list of one line, drawn as a vertical route diagram. Rows
 * alternate even and odd backgrounds, and that parity also picks which icon name format is used
 * for connection icons and which route segment image is drawn. Each row shows the station's
 * description, a position icon tinted with the line's colour that marks the start, the end or a
 * middle stop, and icons for up to four connecting lines plus an ellipsis for a fifth. Connection
 * codes are looked up in the full line list through getLinea to get their colours.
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

import java.util.ArrayList;

/**
 * No objects are handed to the superclass; rows come from mItems and the getCount override.
 */
public class ListaEstacionesLineaAdapter extends ArrayAdapter<String> {
    protected Context mContext;
    protected int mRow;
    protected ArrayList<Estacion> mItems;
    protected LayoutInflater mInflater;

    /**
     * The line being listed; its colour tints the position icon on every row, so it must be set
     * before getView runs.
     */
    private Linea mLinea;
    /**
     * All known lines, searched by getLinea to resolve connection codes.
     */
    private ArrayList<Linea> mLineas;

    /**
     * codCiudad is accepted here but not stored or used by this class.
     */
    public ListaEstacionesLineaAdapter(Context context, int resource,
                                       ArrayList<Estacion> items, int codCiudad, Linea l, ArrayList<Linea> todasLineas)
    {
        super(context, resource);
        mContext = context;
        mRow = resource;
        mItems = items;

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mLinea = l;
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
            holder.codLinea = (ImageView) v.findViewById(R.id.estacionDeLinea);
            holder.correspondencia1 = (ImageView) v.findViewById(R.id.estacionCorrespondencia1);
            holder.correspondencia2 = (ImageView) v.findViewById(R.id.estacionCorrespondencia2);
            holder.correspondencia3 = (ImageView) v.findViewById(R.id.estacionCorrespondencia3);
            holder.correspondencia4 = (ImageView) v.findViewById(R.id.estacionCorrespondencia4);
            holder.correspondenciaMas = (TextView) v.findViewById(R.id.estacionCorrespondenciaMas);
            holder.iconoPosicion = (ImageView) v.findViewById(R.id.imgPosicionEstacion);

            v.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) v.getTag();
        }

        // Even positions keep the par background and icon format; odd ones switch both to impar,
        // so position 3 gets bg_row_impar and connection icons built from icono_linea_impar.
        boolean parFilas = true;
        int iconoLinea = R.string.icono_linea_par;

        if (position % 2 == 0)
        {
            holder.row.setBackgroundResource(R.drawable.bg_row_par);
        }
        else
        {
            iconoLinea = R.string.icono_linea_impar;
            parFilas = false;
            holder.row.setBackgroundResource(R.drawable.bg_row_impar);

        }

        Estacion e = mItems.get(position);

        holder.nombreEstacion.setText(e.get_descripcion());

        // The line colour is stored without '#', so it is prefixed before Color.parseColor, which
        // throws IllegalArgumentException on an invalid value.
        holder.iconoPosicion.setBackgroundColor(Color.parseColor("#"+mLinea.get_color()));
        // The first row gets the start image, the last row the end image and all others the middle
        // segment, each in the variant matching the row's parity. With five stations the last row
        // is position 4, which is even, so it takes selector_ic_fin_linea_row_par. A
        // single-station list gets the start image because position 0 is tested first.
        if (position == 0) {
            if (parFilas) {
                holder.iconoPosicion.setImageResource(R.drawable.selector_ic_comienzo_linea_row_par);
            }
            else {
                holder.iconoPosicion.setImageResource(R.drawable.selector_ic_comienzo_linea_row_impar);
            }
        }
        else if (position == getCount() - 1) {
            if (parFilas) {
                holder.iconoPosicion.setImageResource(R.drawable.selector_ic_fin_linea_row_par);
            }
            else {
                holder.iconoPosicion.setImageResource(R.drawable.selector_ic_fin_linea_row_impar);
            }
        }
        else {
            if (parFilas) {
                holder.iconoPosicion.setImageResource(R.drawable.selector_ic_linea_row_par);
            }
            else {
                holder.iconoPosicion.setImageResource(R.drawable.selector_ic_linea_row_impar);
            }
        }

        // A recycled row may still show the previous station's connections, so every optional view
        // is hidden before the loop re-enables the needed ones.
        holder.codLinea.setVisibility(View.GONE);
        holder.correspondencia1.setVisibility(View.GONE);
        holder.correspondencia2.setVisibility(View.GONE);
        holder.correspondencia3.setVisibility(View.GONE);
        holder.correspondencia4.setVisibility(View.GONE);
        holder.correspondenciaMas.setVisibility(View.GONE);

        int numCorresp = 0;
        // numCorresp rises with i even when a code is not found, so an unmatched connection leaves
        // its own slot empty rather than shifting later ones. After index 4 the loop ends: four
        // icons, then "..." for the fifth, and any further connections are not read.
        for (int i = 0; i < e.getListaCorrespondenciasLineasCercanias().size() && numCorresp <= 4; i++, numCorresp++) {
            String lineaCorrespId = e.getListaCorrespondenciasLineasCercanias().get(i).get_codigo();
            // Matching uses the code as stored and ignores case; it happens before the code is
            // lowercased for the drawable name.
            Linea lineaCorresp = getLinea(lineaCorrespId);
            lineaCorrespId = lineaCorrespId.toLowerCase().replace(" ", ""); // Eliminado el espacio entre L y los numeros
            if (lineaCorresp != null) {
                if (numCorresp == 0) {
                    // The drawable name is the parity-chosen format string filled with the
                    // normalized code, resolved by name at run time; getIdentifier yields 0 when
                    // no such drawable exists.
                    holder.correspondencia1.setImageResource(mContext.getResources().getIdentifier(String.format(mContext.getString(iconoLinea), lineaCorrespId), "drawable", mContext.getPackageName()));
                    holder.correspondencia1.setBackgroundColor(Color.parseColor("#"+lineaCorresp.get_color()));
                    holder.correspondencia1.setVisibility(View.VISIBLE);
                }
                else if (numCorresp == 1) {
                    holder.correspondencia2.setImageResource(mContext.getResources().getIdentifier(String.format(mContext.getString(iconoLinea), lineaCorrespId), "drawable", mContext.getPackageName()));
                    holder.correspondencia2.setBackgroundColor(Color.parseColor("#"+lineaCorresp.get_color()));
                    holder.correspondencia2.setVisibility(View.VISIBLE);
                }
                else if (numCorresp == 2) {
                    holder.correspondencia3.setImageResource(mContext.getResources().getIdentifier(String.format(mContext.getString(iconoLinea), lineaCorrespId), "drawable", mContext.getPackageName()));
                    holder.correspondencia3.setBackgroundColor(Color.parseColor("#"+lineaCorresp.get_color()));
                    holder.correspondencia3.setVisibility(View.VISIBLE);
                }
                else if (numCorresp == 3) {
                    holder.correspondencia4.setImageResource(mContext.getResources().getIdentifier(String.format(mContext.getString(iconoLinea), lineaCorrespId), "drawable", mContext.getPackageName()));
                    holder.correspondencia4.setBackgroundColor(Color.parseColor("#"+lineaCorresp.get_color()));
                    holder.correspondencia4.setVisibility(View.VISIBLE);
                }
                else if (numCorresp == 4) {
                    // The fifth matched connection is shown only as this ellipsis, not as an icon.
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
        // A null station list yields zero rows, which is also what decides the last row in
        // getView.
        return mItems == null ? 0 : mItems.size();
    }


    /**
     * Returns the first line whose code equals the argument ignoring case, or null when none
     * matches; the cost grows with the size of the line list on every connection of every row.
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
     * Child views of one inflated row, looked up once and reused while the view is recycled.
     */
    static class ViewHolder 
    {
        RelativeLayout row;
        TextView nombreEstacion;
        ImageView codLinea;
        ImageView correspondencia1;
        ImageView correspondencia2;
        ImageView correspondencia3;
        ImageView correspondencia4;
        TextView correspondenciaMas;
        ImageView iconoPosicion;
    }
}
