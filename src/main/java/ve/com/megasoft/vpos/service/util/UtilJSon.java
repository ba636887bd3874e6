package ve.com.megasoft.vpos.service.util;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

import ve.com.megasoft.vpos.service.rest.beans.DatosPeticion;
import ve.com.megasoft.vpos.service.rest.beans.DatosRespuesta;

/**
 * Lectura de la peticion por la entrada estandar y escritura de la respuesta por la salida
 * estandar, ambas en JSON.
 */
public class UtilJSon {

	private static final ObjectMapper mapper = new ObjectMapper();

	public static DatosPeticion leerPeticion() throws IOException {
		return mapper.readValue(System.in, DatosPeticion.class);
	}

	public static void grabarRespuesta(DatosRespuesta datosRespuesta) throws IOException {
		System.out.println(mapper.writeValueAsString(datosRespuesta));
		System.out.flush();
	}
}
