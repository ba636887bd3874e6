/*
 * Starts an embedded Jetty server that serves the VPOS REST resources through Jersey. main creates
 * an instance and calls init. init first reads the port and configuration path from the arguments,
 * then sets up the VPOS API with that path, and only then builds the Jersey configuration and
 * starts the server. init blocks in join while the server runs; an exception in any of these steps
 * is logged as fatal and ends the process with status 1.
 */
package ve.com.megasoft.vpos.service;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

import ve.com.megasoft.error.VposUniversalException;
import ve.com.megasoft.service.InstanciaVPosUniversal;
import ve.com.megasoft.vpos.service.rest.filters.CORSResponseFilter;
import ve.com.megasoft.vpos.service.rest.filters.RequestFilterIP;

public class VposWebService {

	private static final Logger log = Logger.getLogger(VposWebService.class);
	/**
	 * Defaults, kept when zero or more than two arguments are given; the configuration path
	 * carries the ":-99:" prefix whether it comes from here or from an argument.
	 */
	String rutaConf = ":-99:./conf/";
	String dominio = "localhost";
	int puerto = 8085;

	public static void main(String[] args) throws VposUniversalException {
		VposWebService vposws = new VposWebService();
		vposws.init(args);
	}
	
	public void init(String[] args) throws VposUniversalException {
		Server server = null;

		try {
			// Se obtienen los argumentos del WS
			obtenerArgumentos(args);

			// Inicializa el API de la VPOS
			InstanciaVPosUniversal.setVposUniversalServer(rutaConf);
			// Runs after obtenerArgumentos, so the VPOS API is set up with the path from the
			// command line rather than the default.
			InstanciaVPosUniversal.setVpos();
			
			log.info("Iniciando servicios REST de la VPOS");
			ResourceConfig config = new ResourceConfig();
			config.packages("ve.com.megasoft.vpos.service.rest");
			config.register(JacksonFeature.class);
			config.register(RequestFilterIP.class);
			config.register(CORSResponseFilter.class);
			ServletHolder servlet = new ServletHolder(new ServletContainer(
					config));

			log.info("Estableciendo puerto");
			server = new Server(puerto);
			ServletContextHandler context = new ServletContextHandler(server,
					"/*");
			context.addServlet(servlet, "/*");
			server.start();
			log.info(new StringBuilder()
					.append("Se ha iniciado el servicio en el puerto [")
					.append(puerto).append("]").toString());
			server.join();

		} catch (Exception e) {
			e.printStackTrace();
			log.fatal(
					"Ha ocurrido un error levantando los servicios REST de la VPOS",
					e);
			System.exit(1);
		} finally {
			if (server != null) {
				log.info("Finalizando...");
				server.destroy();
			}

		}
	}

	/**
	 * Two arguments, for example "9000 /opt/vpos/conf/", give port 9000 and path
	 * ":-99:/opt/vpos/conf/"; one argument sets only the port. A non-numeric port throws
	 * NumberFormatException, which init catches, and dominio is only logged.
	 */
	private void obtenerArgumentos(String[] args) {

		log.info("Verificando argumentos recibidos");
		int cantidadDeParametros = args.length;
		switch (cantidadDeParametros) {
		case 1:
			puerto = Integer.parseInt(args[0]);
			rutaConf = ":-99:./conf/";
			break;
		case 2:
			puerto = Integer.parseInt(args[0]);
			rutaConf = new StringBuilder().append(":-99:").append(args[1])
					.toString();
			break;
		}
		log.info(new StringBuilder().append("Dominio [").append(dominio)
				.append("], puerto [").append(puerto)
				.append("], ruta de configuracion [").append(rutaConf)
				.append("]").toString());
	}
}
