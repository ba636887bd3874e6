/*
 * Rejects requests from non-loopback clients to resources marked with FilterIP. For each request,
 * the container injects the servlet request, and filter compares its remote address with three
 * fixed strings. If none match, it aborts with 401 and a text body, so the resource method never
 * runs.
 */
package ve.com.megasoft.vpos.service.rest.filters;

import java.io.IOException;

import javax.annotation.Priority;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

@Provider
@FilterIP
@Priority(1)
public class RequestFilterIP implements ContainerRequestFilter{

	private static final String LOCAL_HOST_127 = "127.0.0.1";
	private static final String LOCAL_HOST = "localhost";
	/**
	 * The comparison is exact string equality, so an address passes only when spelled exactly as
	 * one of these three constants.
	 */
	private static final String LOCAL_HOST_Version6 = "[0:0:0:0:0:0:0:1]";
	
	@Context
    HttpServletRequest httpRequest;
	
	@Override
	public void filter(ContainerRequestContext req) throws IOException {
		 System.out.println("Verificando...");
	        // Only requests coming from the local machine are allowed
	        if (!(httpRequest.getRemoteAddr().equals(LOCAL_HOST_127)) && !(httpRequest.getRemoteAddr().equals(LOCAL_HOST)) && !(httpRequest.getRemoteAddr().equals(LOCAL_HOST_Version6)))  {
	            Response response = Response.status(Response.Status.UNAUTHORIZED).entity("NO ESTA AUTORIZADO A UTILIZAR EL RECURSO").build();
	            // abortWith ends processing and sends this response instead; requests that match
	            // fall through without any change.
	            req.abortWith(response);
	            return;
	        }
	}
	protected void abort(ContainerRequestContext ctx, String message) {
    }
}
