/*
 * Holds, as plain values, what a card reports about its loaded ticket: the main ticket, its
 * extension, its balance, and a second ticket from another núcleo, each with dates and price.
 * Every text field starts as "" and both trip counts as -1, so an instance nobody fills still
 * answers each getter without null. The six boolean flags start false by Java default, so an
 * unfilled Titulo reports no extension, no balance ticket, no daily balance and no ticket from
 * another núcleo.
 */
package com.garsanor.renfecercanias.datamodel.renfetu;

/**
 * Título cargado en una tarjeta, con su ampliación y el título de otro núcleo. Un texto
 * ausente es "" y una cuenta ausente -1 (GarsanorTuActivity lo comprueba así).
 */
public class Titulo {

	/**
	 * Starting at "" rather than null lets readers call isEmpty() or equals() on any getter result
	 * without a NullPointerException.
	 */
	private String mDescripcionTitulo = "";
	private String mInterpretacionZonal = "";
	private String mZona1 = "";
	private String mZona2 = "";
	private String mEstado = "";
	private String mFechaDesde = "";
	private String mFechaHasta = "";
	private String mFechaCargaTitulo = "";
	private String mPrecio = "";
	/**
	 * Validity dates, load date and price of the extension of the main ticket.
	 */
	private String mFechaDesdeTituloAmpliado = "";
	private String mFechaHastaTituloAmpliado = "";
	private String mFechaCargaAmpliacionTitulo = "";
	private String mPrecioAmpliacion = "";
	/**
	 * Current and future balance, kept as text exactly as received, not parsed into numbers.
	 */
	private String mSaldoActual = "";
	private String mSaldoFuturo = "";
	/**
	 * Every field ending in OtroTitulo describes the second ticket, the one from another núcleo;
	 * this field names that núcleo.
	 */
	private String mNucleoOtroTitulo = "";
	private String mDescripcionOtroTitulo = "";
	private String mInterpretacionZonalOtroTitulo = "";
	private String mFechaDesdeOtroTitulo = "";
	private String mFechaHastaOtroTitulo = "";
	private String mPrecioOtroTitulo = "";
	private String mFechaCargaTituloOtroTitulo = "";
	private String mFechaDesdeTituloAmpliadoOtroTitulo = "";
	private String mFechaHastaTituloAmpliadoOtroTitulo = "";
	private String mPrecioAmpliacionOtroTitulo = "";
	private String mFechaCargaAmpliacionOtroTitulo = "";
	private String mTituloSaldoActualOtroTitulo = "";
	private String mTituloSaldoFuturoOtroTitulo = "";
	/**
	 * -1 lies outside any real count, which is 0 or more, so "unknown" can never be mistaken for
	 * zero trips left.
	 */
	private int mViajesPendientesDia = -1;
	private int mViajesPendientesDiaOtroTitulo = -1;
	/**
	 * Nothing here ties these flags to the text fields: mTituloAmpliado can be false while the
	 * extension fields hold text, so each group must be checked on its own.
	 */
	private boolean mTituloAmpliado;
	private boolean mTituloSaldo;
	private boolean mPoseeSaldoDiario;
	private boolean mPoseeTituloOtroNucleo;
	private boolean mTieneSaldoOtroTitulo;
	private boolean mPoseeSaldoDiarioOtroTitulo;

	public String getmDescripcionTitulo() {
		return mDescripcionTitulo;
	}

	/**
	 * The value is stored as given; passing null replaces the "" default with null and breaks the
	 * empty-text convention that readers rely on.
	 */
	public void setmDescripcionTitulo(String pmDescripcionTitulo) {
		mDescripcionTitulo = pmDescripcionTitulo;
	}

	public String getmInterpretacionZonal() {
		return mInterpretacionZonal;
	}

	public void setmInterpretacionZonal(String pmInterpretacionZonal) {
		mInterpretacionZonal = pmInterpretacionZonal;
	}

	public String getmZona1() {
		return mZona1;
	}

	public void setmZona1(String pmZona1) {
		mZona1 = pmZona1;
	}

	public String getmZona2() {
		return mZona2;
	}

	public void setmZona2(String pmZona2) {
		mZona2 = pmZona2;
	}

	public String getmEstado() {
		return mEstado;
	}

	public void setmEstado(String pmEstado) {
		mEstado = pmEstado;
	}

	public String getmFechaDesde() {
		return mFechaDesde;
	}

	public void setmFechaDesde(String pmFechaDesde) {
		mFechaDesde = pmFechaDesde;
	}

	public String getmFechaHasta() {
		return mFechaHasta;
	}

	public void setmFechaHasta(String pmFechaHasta) {
		mFechaHasta = pmFechaHasta;
	}

	public String getmFechaCargaTitulo() {
		return mFechaCargaTitulo;
	}

	public void setmFechaCargaTitulo(String pmFechaCargaTitulo) {
		mFechaCargaTitulo = pmFechaCargaTitulo;
	}

	public String getmPrecio() {
		return mPrecio;
	}

	public void setmPrecio(String pmPrecio) {
		mPrecio = pmPrecio;
	}

	public String getmFechaDesdeTituloAmpliado() {
		return mFechaDesdeTituloAmpliado;
	}

	public String getmFechaHastaTituloAmpliado() {
		return mFechaHastaTituloAmpliado;
	}

	public String getmFechaCargaAmpliacionTitulo() {
		return mFechaCargaAmpliacionTitulo;
	}

	public String getmPrecioAmpliacion() {
		return mPrecioAmpliacion;
	}

	public String getmSaldoActual() {
		return mSaldoActual;
	}

	public String getmSaldoFuturo() {
		return mSaldoFuturo;
	}

	public String getmNucleoOtroTitulo() {
		return mNucleoOtroTitulo;
	}

	public String getmDescripcionOtroTitulo() {
		return mDescripcionOtroTitulo;
	}

	public String getmInterpretacionZonalOtroTitulo() {
		return mInterpretacionZonalOtroTitulo;
	}

	public String getmFechaDesdeOtroTitulo() {
		return mFechaDesdeOtroTitulo;
	}

	public String getmFechaHastaOtroTitulo() {
		return mFechaHastaOtroTitulo;
	}

	public String getmPrecioOtroTitulo() {
		return mPrecioOtroTitulo;
	}

	public String getmFechaCargaTituloOtroTitulo() {
		return mFechaCargaTituloOtroTitulo;
	}

	public String getmFechaDesdeTituloAmpliadoOtroTitulo() {
		return mFechaDesdeTituloAmpliadoOtroTitulo;
	}

	public String getmFechaHastaTituloAmpliadoOtroTitulo() {
		return mFechaHastaTituloAmpliadoOtroTitulo;
	}

	public String getmPrecioAmpliacionOtroTitulo() {
		return mPrecioAmpliacionOtroTitulo;
	}

	public String getmFechaCargaAmpliacionOtroTitulo() {
		return mFechaCargaAmpliacionOtroTitulo;
	}

	public String getmTituloSaldoActualOtroTitulo() {
		return mTituloSaldoActualOtroTitulo;
	}

	public String getmTituloSaldoFuturoOtroTitulo() {
		return mTituloSaldoFuturoOtroTitulo;
	}

	public int getmViajesPendientesDia() {
		return mViajesPendientesDia;
	}

	/**
	 * Any int is accepted; passing -1 puts the count back in its unknown state.
	 */
	public void setmViajesPendientesDia(int pmViajesPendientesDia) {
		mViajesPendientesDia = pmViajesPendientesDia;
	}

	public int getmViajesPendientesDiaOtroTitulo() {
		return mViajesPendientesDiaOtroTitulo;
	}

	/**
	 * true only if set elsewhere; with the default it reads false, i.e. no extension.
	 */
	public boolean ismTituloAmpliado() {
		return mTituloAmpliado;
	}

	public boolean ismTituloSaldo() {
		return mTituloSaldo;
	}

	public boolean ismPoseeSaldoDiario() {
		return mPoseeSaldoDiario;
	}

	/**
	 * Only the main ticket's daily-balance flag has a setter; the other-núcleo flag keeps its
	 * false default here.
	 */
	public void setmPoseeSaldoDiario(boolean pmPoseeSaldoDiario) {
		mPoseeSaldoDiario = pmPoseeSaldoDiario;
	}

	public boolean ismPoseeTituloOtroNucleo() {
		return mPoseeTituloOtroNucleo;
	}

	public boolean ismTieneSaldoOtroTitulo() {
		return mTieneSaldoOtroTitulo;
	}

	public boolean ismPoseeSaldoDiarioOtroTitulo() {
		return mPoseeSaldoDiarioOtroTitulo;
	}
}
