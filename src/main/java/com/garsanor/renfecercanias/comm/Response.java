package com.garsanor.renfecercanias.comm;

/**
 * Respuesta JSON de RequestSimple, leída con Gson. No declara campos.
 */
public class Response {
}
