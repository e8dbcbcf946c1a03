package com.garsanor.renfecercanias.eventos;

/**
 * Eventos de EventBus de la app.
 */
public class GenericEvents {

	/**
	 * Botón pulsado en MarkerInfoDialog (0 detalle, 1 destino, 2 origen), que recibe
	 * GoogleMapsV2Activity.onEvent.
	 */
	public class ReturnFragmentInGoogleMap {

		private int result;

		public ReturnFragmentInGoogleMap(int result) {
			this.result = result;
		}

		public int getResult() {
			return result;
		}
	}
}
