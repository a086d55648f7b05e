/*
 * Part of the local transit server (stubs/server): line-plan images. /plan/<name>.png is a picture
 * of the network drawn from TransitData: each line as a coloured polyline through its stops, the
 * stops as dots with their names, and the plan's name as its title.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Any name that fits the pattern gets the same drawing of the whole network, drawn again on each
 * request, and the name only becomes the title. A provider's server instead hands out a separate
 * stored image for each plan.
 */
final class PlanHandler extends TransitServer.Handler {

    private static final Color[] COLORS = {new Color(0xD32F2F), new Color(0x1976D2), new Color(0x388E3C), new Color(0x7B1FA2)};
    private static final int SIZE = 800;

    PlanHandler(TransitServer server) {
        super(server);
    }

    @Override
    void serve(HttpExchange ex) throws Exception {
        String name = TransitServer.resource(ex);
        if (!name.matches("[a-z0-9_]+\\.png")) {
            TransitServer.send(ex, 404, "text/plain", "no plan " + name, "UTF-8");
            return;
        }
        TransitData data = server.data;
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (TransitData.Stop s : data.stops) {
            minLat = Math.min(minLat, s.lat);
            maxLat = Math.max(maxLat, s.lat);
            minLon = Math.min(minLon, s.lon);
            maxLon = Math.max(maxLon, s.lon);
        }
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, SIZE, SIZE);
        int margin = 80;
        double sx = (SIZE - 2 * margin) / Math.max(1e-6, maxLon - minLon);
        double sy = (SIZE - 2 * margin) / Math.max(1e-6, maxLat - minLat);
        g.setStroke(new BasicStroke(8));
        for (int i = 0; i < data.lines.size(); i++) {
            TransitData.Line line = data.lines.get(i);
            g.setColor(COLORS[i % COLORS.length]);
            for (int k = 1; k < line.stops.length; k++) {
                TransitData.Stop a = data.stop(line.stops[k - 1]);
                TransitData.Stop b = data.stop(line.stops[k]);
                g.drawLine(margin + (int) ((a.lon - minLon) * sx), SIZE - margin - (int) ((a.lat - minLat) * sy),
                        margin + (int) ((b.lon - minLon) * sx), SIZE - margin - (int) ((b.lat - minLat) * sy));
            }
        }
        g.setColor(Color.BLACK);
        for (TransitData.Stop s : data.stops) {
            int x = margin + (int) ((s.lon - minLon) * sx);
            int y = SIZE - margin - (int) ((s.lat - minLat) * sy);
            g.fillOval(x - 7, y - 7, 14, 14);
            g.drawString(s.name, x + 10, y - 10);
        }
        g.drawString(name.replace(".png", "").replace('_', ' ').toUpperCase(), 20, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        TransitServer.send(ex, 200, "image/png", out.toByteArray());
    }
}
