/*
 * Shows a nucleo's lines, one per row: the origin and destination names, an icon chosen by line
 * code, and the line's colour. Tapping the origin half or the destination half opens
 * LineaDetalleActivity for that line in one direction. The list lives only in mItems, and getCount
 * and getView read from it.
 */
package com.garsanor.renfecercanias.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.activities.LineaDetalleActivity;
import com.garsanor.renfecercanias.activities.LineasNucleoElegidoActivity;
import com.garsanor.renfecercanias.datamodel.Linea;

import java.util.ArrayList;

public class ListaLineasNucleoAdapter extends ArrayAdapter<String> {
	protected Context mContext;
	protected int mRow;
	protected ArrayList<Linea> mItems;
	protected LayoutInflater mInflater;
	private int mCodCiudad;
	private LineasNucleoElegidoActivity activity;

	public ListaLineasNucleoAdapter(Context context, int textViewResourceId,
			ArrayList<Linea> objects, int codCiudad,
			LineasNucleoElegidoActivity _activity) {
		// No objects are passed, so ArrayAdapter's own list stays empty. getCount is overridden to
		// count mItems instead.
		super(context, textViewResourceId);

		mContext = context;
		mRow = textViewResourceId;
		mItems = objects;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCodCiudad = codCiudad;
		activity = _activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the views only for new rows; recycled rows reuse the holder in their
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(mRow, null);

			holder = new ViewHolder();

			holder.linearOrigen = (LinearLayout) convertView
					.findViewById(R.id.linearOrigen);
			holder.linearDestino = (LinearLayout) convertView
					.findViewById(R.id.linearDestino);
			holder.origen = (TextView) convertView
					.findViewById(R.id.linea_nombre_origen);
			holder.destino = (TextView) convertView
					.findViewById(R.id.linea_nombre_destino);
			holder.linea = (ImageView) convertView.findViewById(R.id.linea_nombre);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.origen.setText(mItems.get(position).get_origen());

		String codLinea = mItems.get(position).get_codigo();
		// Lowercasing and removing spaces turns a code such as "C 1" into "c1" before it is
		// inserted into the resource-name pattern.
		codLinea = codLinea.toLowerCase().replace(" ", "");
		
		// The drawable is looked up at runtime by name, built from the icono_linea_par pattern and
		// the normalized code. getIdentifier returns 0 when no such drawable exists.
		holder.linea.setImageResource(mContext.getResources().getIdentifier(
				String.format(mContext.getString(R.string.icono_linea_par),
						codLinea), "drawable", mContext.getPackageName()));

		// The stored colour has no leading "#", which is added before parsing.
		holder.linea.setBackgroundColor(Color.parseColor("#"+ mItems.get(position).get_color()));
		holder.destino.setText(mItems.get(position).get_destino());

		// The selected state lets text views set up for marquee ellipsizing scroll their text.
		holder.destino.setSelected(true);
		holder.origen.setSelected(true);

		// Both click handlers send the same city and line code. Only SENTIDO differs: 0 for the
		// origin half, 1 for the destination half.
		holder.linearOrigen.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(mContext,LineaDetalleActivity.class);
				intent.putExtra("COD_CIUDAD", mCodCiudad);
				// The line is read at click time from mItems, at the position captured when the
				// row was bound.
				intent.putExtra("COD_LINEA", mItems.get(position).get_codigo());
				intent.putExtra("SENTIDO", 0);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				mContext.startActivity(intent);
			}
		});

		holder.linearDestino.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(mContext,LineaDetalleActivity.class);
				intent.putExtra("COD_CIUDAD", mCodCiudad);
				intent.putExtra("COD_LINEA", mItems.get(position).get_codigo());
				intent.putExtra("SENTIDO", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mItems == null ? 0 : mItems.size();
	}

	static class ViewHolder {
		LinearLayout row;
		TextView origen;
		TextView destino;
		ImageView linea;
		LinearLayout linearOrigen;
		LinearLayout linearDestino;
	}	
}
