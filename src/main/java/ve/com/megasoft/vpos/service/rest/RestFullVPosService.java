/*
 * Serves POST /vpos/metodo, marked with FilterIP. The JSON body is bound to a DatosPeticion and
 * handed to a new MetodosPublicos on the Swing event thread. The reply that MetodosPublicos builds
 * is then sent back as JSON.
 */
package ve.com.megasoft.vpos.service.rest;

import javax.swing.SwingUtilities;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;

import ve.com.megasoft.vpos.service.rest.beans.DatosPeticion;
import ve.com.megasoft.vpos.service.rest.beans.DatosRespuesta;
import ve.com.megasoft.vpos.service.rest.filters.FilterIP;

@Path("/vpos")
public class RestFullVPosService extends RestFullServiceBase {
	
	private static final Logger log = Logger.getLogger(RestFullVPosService.class);
	
	/**
	 * Written on the Swing event thread and read after invokeAndWait returns. If that call fails,
	 * for example on a missing body, it takes the "99" reply of getResponseNull.
	 */
	DatosRespuesta datosRespuesta = new DatosRespuesta();
	
	
	@POST
	@Consumes( MediaType.APPLICATION_JSON )
	@Produces( MediaType.APPLICATION_JSON )
	@Path( "/metodo" )
	@FilterIP
	public Response metodo(final DatosPeticion datosPeticion) {
		
		log.info(new StringBuilder()
				.append("Parametros de Entrada [")
				.append(datosPeticion)
				.append("]")
				.toString());
		
		try {
			// invokeAndWait blocks the request thread until run finishes on the single Swing event
			// thread, so calls are executed there one after another and the field holds the reply
			// before it is returned below.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					MetodosPublicos metodosPublicos = new MetodosPublicos();
					metodosPublicos.setDatosPeticion(datosPeticion);
					metodosPublicos.ejecutar();
					datosRespuesta = metodosPublicos.getDatosRespuesta();
					log.info(new StringBuilder()
						.append("Codigo de Respuesta  [")
						.append(datosRespuesta.getCodRespuesta())
						.append("] mensaje [")
						.append(datosRespuesta.getMensajeRespuesta())
						.append("]")
						.toString()
					);
					if (log.isDebugEnabled()){
						log.debug(datosRespuesta);
					}
				}
			});
		} catch (Exception e) {
			log.error("Error a nivel de main", e);
			datosRespuesta = getResponseNull();
		}
		// The HTTP status is 200 whenever this line is reached; success and failure differ only in
		// the body, for example codRespuesta "99" from getResponseNull.
		return  Response.status(Response.Status.OK).entity(datosRespuesta).build();
	}
}
