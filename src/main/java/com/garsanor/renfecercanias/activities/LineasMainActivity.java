/*
 * Lists núcleo names in case-insensitive order, plus a header row for the núcleo held in Datos,
 * and opens LineasNucleoElegidoActivity with the chosen núcleo code in COD_CIUDAD.
 * rellenarCodCiudades builds the list once in onCreate, and a copy of it is handed to the adapter.
 */
package com.garsanor.renfecercanias.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetra.garsanor.R;
import com.garsanor.renfecercanias.adapters.ListaLineasAdapter;
import com.garsanor.renfecercanias.statics.Datos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LineasMainActivity extends BaseActivity {

	private ListView mListView;
	protected ArrayList<String> codCiudades;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lineas);
		configureSlidingMenu(savedInstanceState);

		mListView = (ListView) findViewById(R.id.listaLineas);
		((TextView) findViewById(R.id.barTitle)).setText(R.string.actionbar_lineas);
		((TextView) findViewById(R.id.barTitle)).setSelected(true);
		((ImageView) findViewById(R.id.imgNavigationBar)).setBackgroundResource(R.drawable.ic_menu_lineas);
		((TextView) findViewById(R.id.txtRowRedMasCercana)).setText(Datos.nomCiudad);
		((TextView) findViewById(R.id.txtRowRedMasCercana)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LineasMainActivity.this, LineasNucleoElegidoActivity.class);
				// The header row passes Datos.codCiudad directly, while list rows must map the
				// shown name back to a code.
				intent.putExtra("COD_CIUDAD", Datos.codCiudad);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(intent);
			}
		});

		rellenarCodCiudades();
		
		mListView.setAdapter(new ListaLineasAdapter(getBaseContext(), R.layout.row_lista_nucleos,
				new ArrayList<String>(codCiudades)));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
				Intent intent = new Intent(LineasMainActivity.this, LineasNucleoElegidoActivity.class);
				// paramInt indexes codCiudades, which has the same sorted order as the adapter's
				// copy; the name is then turned back into a code through HASHMAP_CIUDADES.
				intent.putExtra("COD_CIUDAD", Datos.HASHMAP_CIUDADES.LISTACIUDADES.get(codCiudades.get(paramInt)));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(intent);
			}
		});

	}

	/**
	 * Turns each code in Datos.COD_NUCLEOS into its name via HASHMAP_COD_CIUDADES and sorts the
	 * names, e.g. "b", "A" become "A", "b". It must run before the adapter is created, because the
	 * adapter gets a copy of the list.
	 */
	private void rellenarCodCiudades() {
		codCiudades = new ArrayList<String>();
		for (int i = 0; i < Datos.COD_NUCLEOS.length; i++) {
			codCiudades.add(Datos.HASHMAP_COD_CIUDADES.LISTACIUDADES.get(Integer.valueOf(Datos.COD_NUCLEOS[i])));
		}
		IgnoreCaseComparator icc = new IgnoreCaseComparator();
		Collections.sort(codCiudades, icc);
		
	}

	private class IgnoreCaseComparator implements Comparator<String> {
		@Override
		public int compare(String strA, String strB) {
			return strA.compareToIgnoreCase(strB);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
