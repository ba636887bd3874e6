/*
 * Starts the web service by its main on a free port in a daemon thread, over a temporary folder
 * holding copies of conf/vpos.properties and log4j.xml, then drives it with raw HTTP/1.1 written
 * on sockets; the last test runs the single-request runner in the same JVM with standard input and
 * output swapped. The folder and port are static and set once in arrancar, so every test shares
 * one running service and one folder.
 */
package ve.com.megasoft.vpos.service;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ve.com.megasoft.vpos.service.test.TestMetodosPublicos;

/**
 * Los dos programas como se arrancan: el servicio web por su main y el ejecutor de una peticion
 * por el suyo, sobre la misma carpeta de configuracion temporal.
 */
public class VposWebServiceTest {

	/**
	 * A card sale of 1500 with an ID number; the same body goes over HTTP and on standard input,
	 * and the tests expect montoTransaccion "1500" back.
	 */
	private static final String TARJETA = "{\"accion\":\"tarjeta\",\"montoTransaccion\":\"1500\",\"cedula\":\"12345678\"}";

	@ClassRule
	public static TemporaryFolder temporal = new TemporaryFolder();

	/**
	 * Set once in arrancar and read by every test and by http.
	 */
	private static File carpeta;
	private static int puerto;

	@BeforeClass
	public static void arrancar() throws Exception {
		carpeta = temporal.newFolder("conf");
		for (String archivo : new String[] { "vpos.properties", "log4j.xml" }) {
			// Paths.get("conf", ...) resolves against the working directory, so the tests must run
			// from the project root.
			Files.copy(Paths.get("conf", archivo), carpeta.toPath().resolve(archivo));
		}
		// Port 0 makes the system pick a free port; the socket closes right away so the service
		// can bind that number.
		try (ServerSocket libre = new ServerSocket(0)) {
			puerto = libre.getLocalPort();
		}
		// main runs on its own thread so arrancar can go on to poll the port; the folder path is
		// passed with a trailing separator.
		Thread servicio = new Thread(new Runnable() {
			public void run() {
				try {
					VposWebService.main(new String[] { String.valueOf(puerto), carpeta.getPath() + File.separator });
				} catch (Exception e) {
					// A failed start is only printed, so it shows up later as failed connections
					// in the tests.
					e.printStackTrace();
				}
			}
		});
		// A daemon thread does not keep the JVM alive once the tests end.
		servicio.setDaemon(true);
		servicio.start();
		// Polls up to 100 times, 100 ms apart (about 10 seconds), returning at the first
		// connection that succeeds; if none does, it falls through silently.
		for (int intento = 0; intento < 100; intento++) {
			try (Socket prueba = new Socket("127.0.0.1", puerto)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Envia una peticion HTTP a la direccion local dada, desde ella misma, y devuelve la respuesta entera.
	 */
	private static String http(String desde, String metodo, String cuerpo) throws Exception {
		byte[] datos = cuerpo.getBytes(StandardCharsets.UTF_8);
		InetAddress direccion = InetAddress.getByName(desde);
		// Binding the local end to desde makes the call come from that address, which is what
		// soloLlamadasLocales needs to tell local from other callers.
		try (Socket socket = new Socket(direccion, puerto, direccion, 0)) {
			OutputStream salida = socket.getOutputStream();
			// Connection: close makes the server end the stream after replying, which is what
			// stops the read loop; Origin plus Access-Control-Request-Method turn an OPTIONS into
			// a CORS preflight.
			salida.write(new StringBuilder().append(metodo).append(" /vpos/metodo HTTP/1.1\r\n")
					.append("Host: localhost\r\nConnection: close\r\nOrigin: http://otro.origen\r\n")
					.append("Access-Control-Request-Method: POST\r\n")
					.append("Content-Type: application/json\r\nContent-Length: ").append(datos.length)
					.append("\r\n\r\n").toString().getBytes(StandardCharsets.US_ASCII));
			salida.write(datos);
			salida.flush();
			ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
			InputStream entrada = socket.getInputStream();
			byte[] bloque = new byte[4096];
			// Reads until end of stream, so the result holds status line, headers and body.
			for (int leidos; (leidos = entrada.read(bloque)) > 0;) {
				respuesta.write(bloque, 0, leidos);
			}
			return new String(respuesta.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void tarjetaPorElServicioWeb() throws Exception {
		String respuesta = http("127.0.0.1", "POST", TARJETA);
		assertTrue(respuesta, respuesta.startsWith("HTTP/1.1 200"));
		assertTrue(respuesta, respuesta.contains("\"codRespuesta\":\"00\""));
		assertTrue(respuesta, respuesta.contains("\"montoTransaccion\":\"1500\""));
		// An empty body must still get a JSON reply with code 99.
		respuesta = http("127.0.0.1", "POST", "");
		assertTrue(respuesta, respuesta.contains("\"codRespuesta\":\"99\""));
	}

	@Test
	public void soloLlamadasLocales() throws Exception {
		String respuesta = http("127.0.0.2", "POST", TARJETA);
		assertTrue(respuesta, respuesta.startsWith("HTTP/1.1 401"));
		assertTrue(respuesta, respuesta.endsWith("NO ESTA AUTORIZADO A UTILIZAR EL RECURSO"));
		// The IPv6 loopback counts as local and is accepted.
		respuesta = http("::1", "POST", TARJETA);
		assertTrue(respuesta, respuesta.startsWith("HTTP/1.1 200"));
	}

	@Test
	public void consultaPreviaCORS() throws Exception {
		String respuesta = http("127.0.0.1", "OPTIONS", "");
		assertTrue(respuesta, respuesta.startsWith("HTTP/1.1 200"));
		assertTrue(respuesta, respuesta.contains("Access-Control-Allow-Origin: *"));
		// (?s) lets . cross line breaks, while [^\r]* keeps POST on the same header line as
		// Allow-Methods.
		assertTrue(respuesta, respuesta.matches("(?s).*Access-Control-Allow-Methods: [^\r]*POST.*"));
		assertTrue(respuesta, respuesta.matches("(?s).*Access-Control-Allow-Headers: [^\r]*Content-Type.*"));
	}

	@Test
	public void ejecutorDeUnaPeticion() throws Exception {
		InputStream entrada = System.in;
		PrintStream salida = System.out;
		ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
		try {
			// The runner reads its request from System.in and writes the JSON to System.out, so
			// both are swapped and restored in finally for the later tests.
			System.setIn(new ByteArrayInputStream(TARJETA.getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(respuesta, true, "UTF-8"));
			// Here the folder is passed without a trailing separator, unlike the service's start.
			TestMetodosPublicos.main(new String[] { carpeta.getPath() });
		} finally {
			System.setIn(entrada);
			System.setOut(salida);
		}
		String json = respuesta.toString("UTF-8");
		// startsWith also checks that codRespuesta is the first property written.
		assertTrue(json, json.startsWith("{\"codRespuesta\":\"00\""));
		assertTrue(json, json.contains("\"montoTransaccion\":\"1500\""));
	}
}
