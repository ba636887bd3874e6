package ve.com.megasoft.vpos.service.rest.filters;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;

/**
 * Agrega las cabeceras CORS a cada respuesta, la de la consulta previa OPTIONS incluida, para que
 * una pagina de otro origen pueda enviar JSON a /vpos/metodo.
 */
@Provider
public class CORSResponseFilter implements ContainerResponseFilter {

	@Override
	public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext)
			throws IOException {
		MultivaluedMap<String, Object> headers = responseContext.getHeaders();
		headers.putSingle("Access-Control-Allow-Origin", "*");
		headers.putSingle("Access-Control-Allow-Methods", "POST, OPTIONS");
		headers.putSingle("Access-Control-Allow-Headers", "Content-Type, Accept, Origin, X-Requested-With");
	}
}
