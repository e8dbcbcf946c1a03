/*
 * Supplies Comparator implementations for sorting three station types, either by ascending
 * distance or by name. Each nested class is stateless, so one instance can be shared across sorts.
 * The distance and name variants for each type differ only in the getter they read.
 */
package com.garsanor.renfecercanias.utils;

import com.garsanor.renfecercanias.datamodel.Estacion;
import com.garsanor.renfecercanias.datamodel.EstacionAve;
import com.garsanor.renfecercanias.datamodel.EstacionFeve;

import java.util.Comparator;

public class Comparators {

	public static class DistanciaComparator implements
	Comparator<Estacion> {
		@Override
		public int compare(Estacion estacion1, Estacion estacion2) {
			// Compares the distances as doubles, so 1.5 sorts before 2.0 (−1) and equal values
			// give 0; a NaN distance compares as 0 against anything, and a null distance throws.
			return estacion1.getDistancia().doubleValue() < estacion2.getDistancia().doubleValue() ? -1
					: estacion1.getDistancia().doubleValue() > estacion2.getDistancia().doubleValue() ? 1 : 0;
		}
	}
	
	public static class DistanciaComparatorAve implements
	Comparator<EstacionAve> {
		@Override
		public int compare(EstacionAve estacion1, EstacionAve estacion2) {
			return estacion1.getDistancia().doubleValue() < estacion2.getDistancia().doubleValue() ? -1
					: estacion1.getDistancia().doubleValue() > estacion2.getDistancia().doubleValue() ? 1 : 0;
		}
	}
	
	public static class DistanciaComparatorFeve implements
	Comparator<EstacionFeve> {
		@Override
		public int compare(EstacionFeve estacion1, EstacionFeve estacion2) {
			return estacion1.getDistancia().doubleValue() < estacion2.getDistancia().doubleValue() ? -1
					: estacion1.getDistancia().doubleValue() > estacion2.getDistancia().doubleValue() ? 1 : 0;
		}
	}

	public static class NameComparatorEstacion implements
	Comparator<Estacion> {
		@Override
		public int compare(Estacion estacion1, Estacion estacion2) {
			// String.compareTo orders by UTF-16 code units, so case matters: "Zamora" sorts before
			// "atocha".
			return estacion1.getNombreEstacionSinAcentos()
					.compareTo(estacion2.getNombreEstacionSinAcentos());
		}
	}
	
	public static class NameComparatorEstacionAve implements
	Comparator<EstacionAve> {
		@Override
		public int compare(EstacionAve estacion1, EstacionAve estacion2) {
			return estacion1.getmNombreEstacionSinAcentos()
					.compareTo(estacion2.getmNombreEstacionSinAcentos());
		}
	}
	
	public static class NameComparatorEstacionFeve implements
	Comparator<EstacionFeve> {
		@Override
		public int compare(EstacionFeve estacion1, EstacionFeve estacion2) {
			return estacion1.getmNombreEstacionSinAcentos()
					.compareTo(estacion2.getmNombreEstacionSinAcentos());
		}
	}

}
