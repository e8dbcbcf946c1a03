/*
 * Displays a list of strings, one per row, in the given row layout, and caches each row's name
 * TextView in a ViewHolder tag.
 */
package com.garsanor.renfecercanias.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetra.garsanor.R;

import java.util.ArrayList;

public class ListaLineasAdapter extends ArrayAdapter<String> {  
	
	protected Context mContext;
	protected int mRow;
	protected ArrayList<String> mItems;
	protected LayoutInflater mInflater;
	
	public ListaLineasAdapter(Context context,int textViewResourceId, ArrayList<String> objects){
		// The same list goes to ArrayAdapter and to mItems, so both see the same items.
		super(context, textViewResourceId, objects);
		
		mContext = context;
		mRow = textViewResourceId;
		mItems = objects;
		
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		// New rows are inflated and their views looked up once. Recycled rows reuse the holder
		// stored in their tag.
		if(convertView == null){
			convertView = mInflater.inflate(mRow, null);
			
			holder = new ViewHolder();
			
			holder.row = (RelativeLayout)convertView.findViewById(R.id.lista_nucleo_row);
			holder.nombre = (TextView)convertView.findViewById(R.id.nucleo_nombre);	
			
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		holder.nombre.setText(mItems.get(position));

		return convertView;
	}
	
	@Override
	public int getCount(){
		// A null list counts as empty instead of throwing.
		return mItems == null ? 0: mItems.size();
	}
	
	static class ViewHolder{
		RelativeLayout row;
		TextView nombre;
	}
}
