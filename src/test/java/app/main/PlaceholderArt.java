package app.main;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Makes the stand-in art: each image under the given drawables folder (the names the code loads) becomes one solid
 * shape, at the size its callers show it, in a colour that tells it from its neighbours and keeps the text drawn over
 * it readable; a button that shows by its image alone gets its word. A .jpg name gets a JPEG, a .png a PNG.
 * Run with: java src/test/java/app/main/PlaceholderArt.java src/main/assets/drawables
 */
public class PlaceholderArt {

    /**
     * A JPEG is always drawn as RECT, whatever its shape.
     */
    enum Shape { RECT, ROUND, OVAL, TRIANGLE, TICK }

    /** How one image looks: its size, shape, colour (null: the next hue) and the word on it (or null). */
    static class Spec {
        final int width, height;
        final Shape shape;
        final Color color;
        final String word;
        /**
         * HSB brightness of the colour picked when color is null; LIGHT also lowers saturation.
         */
        final float brightness;

        Spec(int width, int height, Shape shape, Color color, String word, float brightness) {
            this.width = width;
            this.height = height;
            this.shape = shape;
            this.color = color;
            this.word = word;
            this.brightness = brightness;
        }
    }

    static final Map<String, Spec> SPECS = new HashMap<String, Spec>();

    /**
     * LIGHT (0.95) also sets saturation to 0.15, giving pale tones; the others use 0.6.
     */
    static final float DARK = 0.5f, MID = 0.8f, LIGHT = 0.95f;

    static void spec(String path, int width, int height, Shape shape, Color color, String word) {
        // MID only matters when color is null.
        SPECS.put(path, new Spec(width, height, shape, color, word, MID));
    }

    /** A button that shows by its image alone: a dark face of the next hue with its word in white. */
    static void button(String path, int width, int height, String word) {
        SPECS.put(path, new Spec(width, height, Shape.ROUND, null, word, DARK));
    }

    static void icon(String path, int rgb) {
        SPECS.put(path, new Spec(64, 64, Shape.OVAL, new Color(rgb), null, MID));
    }

    static void background(String path, int width, int height, float brightness) {
        SPECS.put(path, new Spec(width, height, Shape.RECT, null, null, brightness));
    }

    static {
        button("base/back.png", 64, 64, "Back");
        button("base/dismiss_popup.png", 64, 64, "Close");
        button("base/double_arrow.png", 64, 64, "Games");
        button("base/info.png", 64, 64, "Info");
        button("base/menu3D.png", 64, 64, "Menu");
        button("base/play_on_web.png", 384, 64, "Play on web");
        button("base/trash.png", 64, 64, "Delete");
        button("text/delete_key.png", 40, 44, "Del");
        button("text/dismiss.png", 32, 44, "Enter");
        button("text/remove_all_text.png", 64, 64, "Clear");
        button("game/home_round.png", 64, 64, "Home");
        button("game/next_game_round.png", 64, 64, "Next");
        button("game/play_round.png", 64, 64, "Play");
        button("game/previous_game_round.png", 64, 64, "Prev");
        button("game/game_info.png", 64, 64, "Info");
        button("android/google_download.png", 192, 64, "Google Play");
        button("android/amazon.png", 192, 64, "Amazon");
        button("apple/apple_download_app.png", 192, 64, "App Store");
        button("shop/shopping_trolley.png", 64, 64, "Shop");
        button("shop/filter_completed.png", 64, 64, "Done");
        button("shop/filter_unpurchased.png", 64, 64, "New");
        button("shop/filter_working.png", 64, 64, "Started");
        button("shop/list_mode.png", 64, 64, "List");
        // The word finder's order toggle: both opaque, as the code draws the ordered one under the other.
        spec("prileto/ordered.png", 32, 64, Shape.RECT, new Color(0x2E7D32), "Order");
        spec("prileto/unordered.png", 32, 64, Shape.RECT, new Color(0x6A1B9A), "Any");
        // States of one control: on and selected strong, off and unselected pale.
        spec("base/tick_on.png", 64, 64, Shape.ROUND, new Color(0x2E9E44), null);
        spec("base/tick_off.png", 64, 64, Shape.ROUND, new Color(0xC8C8C8), null);
        spec("base/selector_yes.png", 64, 64, Shape.OVAL, new Color(0x1E5AC8), null);
        spec("base/selector_no.png", 64, 64, Shape.OVAL, new Color(0xC8C8C8), null);
        spec("shop/user_connected.png", 64, 64, Shape.OVAL, new Color(0x2E9E44), null);
        spec("shop/user_disconnected.png", 64, 64, Shape.OVAL, new Color(0x9E9E9E), null);
        spec("shop/user_invalid.png", 64, 64, Shape.OVAL, new Color(0xD03030), null);
        // Faces with text drawn over them: white text on dark, dark text on light.
        spec("shop/coin.png", 64, 64, Shape.OVAL, new Color(0x9A7400), null);
        spec("shop/coin_circle_1.png", 64, 64, Shape.OVAL, new Color(0xFFE680), null);
        spec("shop/coin_circle_2.png", 64, 64, Shape.OVAL, new Color(0xFFD54F), null);
        spec("shop/coin_circle_3.png", 64, 64, Shape.OVAL, new Color(0xFFF3C0), null);
        spec("shop/white-tick.png", 64, 64, Shape.TICK, Color.WHITE, null);
        spec("base/blank_button_3D.png", 64, 64, Shape.ROUND, new Color(0xE8F0C8), null);
        spec("base/rounded_triangle.png", 64, 64, Shape.TRIANGLE, new Color(0xF08020), null);
        spec("base/download_button.png", 211, 64, Shape.ROUND, new Color(0x1B7F3B), null);
        spec("supporter/buy_button.png", 224, 64, Shape.ROUND, new Color(0xFFE27A), null);
        spec("base/grey_marble.png", 320, 32, Shape.RECT, new Color(0xD8D8D8), null);
        spec("base/black_glossy_button.png", 192, 64, Shape.ROUND, new Color(0x202020), null);
        spec("base/finger.png", 48, 64, Shape.OVAL, new Color(0xF0C8A0), null);
        spec("base/finger_shadow.png", 48, 64, Shape.OVAL, new Color(0x505050), null);
        spec("web/mouse_pointer.png", 48, 64, Shape.TRIANGLE, Color.WHITE, null);
        spec("web/mouse_pointer_shadow.png", 48, 64, Shape.TRIANGLE, new Color(0x505050), null);
        spec("title/crossword_portrait.jpg", 320, 256, Shape.RECT, new Color(0x2E5A88), null);
        spec("title/crossword_landscape.jpg", 480, 192, Shape.RECT, new Color(0x2E5A88), null);
        // The promo popup: a pale title and black text over it, so a middle tone.
        spec("promoicons/AA/aa_promo_background_portrait.jpg", 240, 384, Shape.RECT, new Color(0x5A64AA), null);
        spec("promoicons/AA/aa_promo_background_landscape.jpg", 360, 256, Shape.RECT, new Color(0x5A64AA), null);
        // A null colour takes the next hue.
        spec("promoicons/AA/AA-feature.jpg", 256, 128, Shape.RECT, null, null);
        spec("supporter/partnership.png", 256, 128, Shape.ROUND, null, null);
        spec("shop_dv/leather_full.jpg", 360, 640, Shape.RECT, null, null);
        // Icons beside the names of one menu, each of its own colour (title, game menu, About).
        icon("base/help.png", 0x1E88E5);
        icon("base/settings.png", 0x757575);
        icon("game/high_scores.png", 0x8E24AA);
        icon("game/trophy.png", 0xFDD835);
        icon("base/share.png", 0x00ACC1);
        icon("base/havos.png", 0x43A047);
        icon("supporter/handshake.png", 0xF4511E);
        icon("base/background.png", 0xD81B60);
        icon("game/load_game.png", 0x00897B);
        icon("game/next_game.png", 0x3949AB);
        icon("game/new_game.png", 0x7CB342);
        icon("base/first_aid.png", 0xE53935);
        icon("game/clear_wrong.png", 0x6D4C41);
        icon("game/gift.png", 0xFFB300);
        icon("word/definition.png", 0x5E35B1);
        icon("game/report_issue.png", 0xC0CA33);
        icon("base/rating.png", 0xFFB300);
        icon("base/download_havos.png", 0x1E88E5);
        icon("base/feedback.png", 0x8E24AA);
        icon("android/google_play.png", 0xD81B60);
        // The grid backgrounds carry white clue text (black on the two light ones); their list shows them alone.
        background("grid_backgrounds/calacatta.jpg", 256, 256, LIGHT);
        background("grid_backgrounds/leather.jpg", 256, 256, LIGHT);
    }

    /** The spec of a file that the table does not name: by its folder and name. */
    static Spec defaultSpec(String path) {
        String folder = path.substring(0, path.lastIndexOf('/'));
        if (folder.equals("grid_backgrounds")) {
            // The "_full_p" check must come first, because contains("_full") also matches it:
            // portrait 400 by 600, other full ones 540 by 370, tiles 256 by 256.
            if (path.endsWith("_full_p.jpg"))
                return new Spec(400, 600, Shape.RECT, null, null, DARK);
            if (path.contains("_full"))
                return new Spec(540, 370, Shape.RECT, null, null, DARK);
            return new Spec(256, 256, Shape.RECT, null, null, DARK);
        }
        if (folder.equals("flag"))
            return new Spec(96, 64, Shape.RECT, null, null, MID);
        if (path.endsWith(".jpg"))
            return new Spec(128, 128, Shape.RECT, null, null, MID);
        return new Spec(64, 64, Shape.OVAL, null, null, MID);
    }

    public static void main(String[] args) throws IOException {
        File root = new File(args[0]);
        List<String> paths = new ArrayList<String>();
        list(root, "", paths);
        // listFiles gives no fixed order. Sorting keeps the hue sequence, and so every colour, the
        // same from run to run.
        Collections.sort(paths);
        float hue = 0;
        for (String path : paths) {
            Spec spec = SPECS.containsKey(path) ? SPECS.get(path) : defaultSpec(path);
            String word = spec.word;
            if (path.startsWith("grid_backgrounds/")) {
                // "grid_backgrounds/wood_planks.jpg" shows "Wood planks"
                word = path.substring(17, path.indexOf('.')).replaceAll("_full(_p)?$", "").replace('_', ' ');
                word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
            }
            // Golden-ratio steps of hue give each image a colour far from the one before it.
            hue = (hue + 0.618034f) % 1;
            Color color = spec.color != null ? spec.color
                    : Color.getHSBColor(hue, spec.brightness == LIGHT ? 0.15f : 0.6f, spec.brightness);
            boolean jpeg = path.endsWith(".jpg");
            BufferedImage image = draw(spec, color, word, jpeg);
            // Overwrites each file in place under the root.
            ImageIO.write(image, jpeg ? "jpg" : "png", new File(root, path));
        }
        System.out.println(paths.size() + " images written");
    }

    static void list(File dir, String prefix, List<String> paths) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory())
                list(file, prefix + file.getName() + "/", paths);
            else if (file.getName().endsWith(".png") || file.getName().endsWith(".jpg"))
                paths.add(prefix + file.getName());
        }
    }

    static BufferedImage draw(Spec spec, Color color, String word, boolean jpeg) {
        int w = spec.width, h = spec.height;
        // JPEG has no alpha channel. A PNG keeps ARGB, so the corners around round shapes stay
        // transparent.
        BufferedImage image = new BufferedImage(w, h, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(color);
        // A JPEG is filled to its edges, because its unpainted pixels would come out black.
        switch (jpeg ? Shape.RECT : spec.shape) {
            case RECT:
                g.fillRect(0, 0, w, h);
                break;
            case ROUND:
                // Corner arcs are a third of the shorter side: 21 px on a 64 px image.
                g.fillRoundRect(0, 0, w, h, Math.min(w, h) / 3, Math.min(w, h) / 3);
                break;
            case OVAL:
                g.fillOval(0, 0, w, h);
                break;
            case TRIANGLE:
                // The triangle points down: on a 64-high image its top edge is at y 12 and its tip
                // at y 51.
                g.fillPolygon(new Polygon(new int[] { 0, w, w / 2 }, new int[] { h / 5, h / 5, h * 4 / 5 }, 3));
                break;
            case TICK:
                // The stroke width is a seventh of the width, about 9 px at 64.
                g.setStroke(new BasicStroke(w / 7f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g.drawPolyline(new int[] { w / 6, w * 2 / 5, w * 5 / 6 }, new int[] { h / 2, h * 3 / 4, h / 4 }, 3);
                break;
        }
        if (word != null) {
            // Luma with 299/587/114 weights on a 0–255 scale; below 140 counts as dark. 0x2E7D32
            // gives (46*299 + 125*587 + 50*114) / 1000 = 92, so its word is white.
            boolean dark = (color.getRed() * 299 + color.getGreen() * 587 + color.getBlue() * 114) / 1000 < 140;
            // A word on a background that text is drawn over stays near its colour: readable, and no match for the text.
            g.setColor(spec.word == null ? (dark ? color.brighter() : color.darker()) : dark ? Color.WHITE : Color.BLACK);
            // Starts at half the height (32 at 64 px) and shrinks by 1 until the word fits in 86%
            // of the width. The post-decrement makes 5 the smallest size tried.
            int size = h / 2;
            Font font;
            FontMetrics metrics;
            do {
                font = new Font(Font.SANS_SERIF, Font.BOLD, size--);
                metrics = g.getFontMetrics(font);
            } while (size > 4 && metrics.stringWidth(word) > w * 0.86);
            g.setFont(font);
            // The word is centred across the width, and vertically by placing its baseline an
            // ascent below the top of the centred line.
            g.drawString(word, (w - metrics.stringWidth(word)) / 2,
                    (h - metrics.getHeight()) / 2 + metrics.getAscent());
        }
        g.dispose();
        return image;
    }
}
