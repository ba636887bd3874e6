/*
 * Runs one MetodosPublicos call from the command line. It reads the request data through UtilJSon,
 * sets up log4j, and initializes InstanciaVPosUniversal with a configuration path built from the
 * arguments. It then runs the call on the Swing event thread and writes the response back through
 * UtilJSon. Each setup step must succeed in this order, or the process exits with status 1.
 */
package ve.com.megasoft.vpos.service.test;

import java.io.File;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import ve.com.megasoft.error.VposUniversalException;
import ve.com.megasoft.service.InstanciaVPosUniversal;
import ve.com.megasoft.util.Log4JConfigurator;
import ve.com.megasoft.vpos.service.rest.MetodosPublicos;
import ve.com.megasoft.vpos.service.rest.beans.DatosPeticion;
import ve.com.megasoft.vpos.service.rest.beans.DatosRespuesta;
import ve.com.megasoft.vpos.service.util.UtilJSon;

public class TestMetodosPublicos {

private static final Logger log = Logger.getLogger(TestMetodosPublicos.class);
	
	private static DatosPeticion datosPeticion = null;
	/**
	 * Starts as an empty response so that something is still written if the Swing call fails
	 * before assigning it.
	 */
	private static DatosRespuesta datosRespuesta = new DatosRespuesta();
	
	public static void main(String[] arg) {
		
		// Leer datos de Peticion
		try {
			// Runs before log4j is configured, so a read failure exits silently with no log entry.
			datosPeticion = UtilJSon.leerPeticion();
		} catch (Exception e) {
			System.exit(1);
		}
		
		try {
							
			// Logging is configured before the server setup so that log.fatal below reaches the
			// configured appenders.
			inicializarLog4j(arg);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
			
		String rutaConf = "";
        try {
            rutaConf = obtenerRuta(arg);
        } catch (Throwable e) {
           	e.printStackTrace();
            System.exit(1);
        }
        

        try {
            InstanciaVPosUniversal.setVposUniversalServer(rutaConf);                    
            InstanciaVPosUniversal.setVpos();                          
        } catch (Throwable e) {
            log.fatal("error", e);
            System.exit(1);
        }
        
        
        try {

            // invokeAndWait blocks main until run finishes on the event thread, so datosRespuesta
            // is set before it is written. An exception is only logged, and execution goes on to
            // write whatever response is held.
            SwingUtilities.invokeAndWait(new Runnable()
               {
                 public void run()
                 {
                	MetodosPublicos metodosPublicos = new MetodosPublicos();
                 	metodosPublicos.setDatosPeticion(datosPeticion);
                 	metodosPublicos.ejecutar();
             		datosRespuesta = metodosPublicos.getDatosRespuesta();
             		log.info("Codigo de Respuesta  " + datosRespuesta.getCodRespuesta());
                	log.info("Mensaje de Respuesta " + datosRespuesta.getMensajeRespuesta());
                 }
               });
           } catch (Exception e) {
             log.error("Error a nivel de main", e);
           }
        
        
     // Escribir respuesta
     		try {
     			UtilJSon.grabarRespuesta(datosRespuesta);
     		} catch (Exception e) {
     			System.exit(1);
     		}
     
	}
	
    /**
     * Picks the directory for log4j.xml: none or null args means ./conf, one arg means args[0],
     * more means args[1]. For example, {"/a","/b"} gives /b plus separator plus log4j.xml.
     */
    private static void inicializarLog4j(String[] args) {
        String ruta = "";
        if (args == null || args.length == 0) {
            ruta = "./conf"+File.separator+"log4j.xml";
        } else if (args.length == 1) {
            ruta = args[0]+File.separator+"log4j.xml";
        } else {
            ruta = args[1]+File.separator+"log4j.xml";
        }
        Log4JConfigurator.configure(ruta);
        log.info("log4j inicializado");        
    }    
    
    /**
     * Uses the same argument positions as inicializarLog4j but adds the fixed prefix ":-99:". For
     * example, {"/etc/vpos"} gives ":-99:/etc/vpos", while no arguments give ":-99:./conf/".
     */
    private static String obtenerRuta(String[] args) throws VposUniversalException {
        String ruta = "";
       
        int cantidadDeParametros = args.length;
    	
    	switch(cantidadDeParametros)
    	{
    		case 0:
    			ruta = ":-99:./conf/";
    		break;
    		
    		case 1:
    			ruta = ":-99:"+args[0];
    		break;
    		
    		default:
    			ruta = ":-99:"+args[1];
    		break;
    	}
    
        return ruta;
    }
    
}
