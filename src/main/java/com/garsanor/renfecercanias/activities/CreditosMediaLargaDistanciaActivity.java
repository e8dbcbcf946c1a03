/*
 * An empty screen class that takes all its behaviour from BaseActivityMediaLargaDistancia.
 */
package com.garsanor.renfecercanias.activities;

public class CreditosMediaLargaDistanciaActivity extends BaseActivityMediaLargaDistancia {
}
