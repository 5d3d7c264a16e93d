package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * GET /files/<name>: an uploaded file, else a file shipped in stubs/server/standin/server/files/ (a page with its
 * links on the run's port), else for a .png/.jpg name a plain picture of one colour (the seed's pictures), else 404.
 */
class FileHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] data = StandInServer.store().files.get(name);
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
				: name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
		if (data == null && !name.contains("..") && !name.contains("/")) {
			InputStream in = FileHandler.class.getResourceAsStream("files/" + name);
			if (in != null) {
				data = StandInServer.readAll(in);
				if (name.endsWith(".html")) {
					data = Store.onThisPort(new String(data, "UTF-8")).getBytes("UTF-8");
				}
			}
		}
		if (data == null && (name.endsWith(".png") || name.endsWith(".jpg"))) {
			BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x808080 | (name.hashCode() & 0x7f7f7f)));
			g.fillRect(0, 0, 320, 180);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, name.endsWith(".png") ? "png" : "jpg", out);
			data = out.toByteArray();
		}
		if (data == null) {
			StandInServer.send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + name).getBytes("UTF-8"));
			return;
		}
		StandInServer.send(ex, 200, type, data);
	}
}
