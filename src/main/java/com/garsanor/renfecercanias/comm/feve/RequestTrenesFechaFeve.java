/*
 * Declares an empty class with no fields or methods.
 */
package com.garsanor.renfecercanias.comm.feve;

public class RequestTrenesFechaFeve {

}
