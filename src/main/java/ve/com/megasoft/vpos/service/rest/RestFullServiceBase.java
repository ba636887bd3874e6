/*
 * Base for the REST resources: Jersey injects the servlet request and the request context into the
 * protected fields, and getResponseNull builds the fallback reply with code "99" and a fixed
 * message.
 */
package ve.com.megasoft.vpos.service.rest;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.core.Context;

import org.apache.log4j.Logger;

import ve.com.megasoft.vpos.service.rest.beans.DatosRespuesta;

public class RestFullServiceBase {
	
	private static final Logger log = Logger.getLogger(RestFullServiceBase.class);

	@Context
	protected HttpServletRequest request;

	@Context
    protected ContainerRequestContext crc; 

	
	
	protected DatosRespuesta getResponseNull() {
		DatosRespuesta dr = new DatosRespuesta();
		dr.setCodRespuesta("99");
		dr.setMensajeRespuesta("No se recibio ningun valor");
		return  dr;
	}
}
