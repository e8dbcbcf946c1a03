package com.garsanor.renfecercanias.datamodel;

/**
 * Temporizador del recorrido animado de PlanoElegidoActivity: el de Android, que admite cancel()
 * desde onTick.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
}
