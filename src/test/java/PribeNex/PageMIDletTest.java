/*
 * Runs PageMIDlet inside MicroEmulator's headless device. A temporary JAD points Start-Page and
 * Gateway at LoopbackServer, and the tests poll the Display for the Alerts the app shows. One test
 * drives canvas keys to fire the button and checks the posted body. Others paint ButtonItem and
 * ImageItem into off-screen Images and read single pixels back, or check that a button's args are
 * filtered by index. The MIDlet starts once for the whole class, and the item tests rely on state
 * it set up, such as Theme.screenWidth.
 */
package PribeNex;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's device, which painting also needs. */
public class PageMIDletTest {
    static PageMIDlet midlet;

    @BeforeClass
    public static void startMidlet() throws Exception {
        String base = LoopbackServer.base();
        File jad = File.createTempFile("pages", ".jad");
        jad.deleteOnExit();
        Files.write(jad.toPath(), ("MIDlet-1: Pages,,PribeNex.PageMIDlet\nMIDlet-Name: Pages\n"
                + "MIDlet-Vendor: Pages\nMIDlet-Version: 1.0\nStart-Page: " + base + "/start\n"
                + "Gateway: " + base.substring(7) + "\n").getBytes("UTF-8"));
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "PribeNex.PageMIDlet",
                "--propertiesjad", jad.getPath()});
        // Polls up to 200 × 100 ms for the MIDlet to become the current one.
        for (int i = 0; i < 200 && !(MIDletBridge.getCurrentMIDlet() instanceof PageMIDlet); i++) {
            Thread.sleep(100);
        }
        midlet = (PageMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    private static String alertText() throws InterruptedException {
        // Gives up after 20 seconds and returns null, so the caller's assertEquals fails rather
        // than hanging.
        for (int i = 0; i < 200; i++) {
            if (Display.getDisplay(midlet).getCurrent() instanceof Alert) {
                return ((Alert) Display.getDisplay(midlet).getCurrent()).getString();
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void startPageIsShownAndFirePostsTheButtonsArgs() throws Exception {
        // The first Alert is the answer to the start page GET.
        assertEquals("page /start", alertText());
        PageCanvas canvas = midlet.canvas;
        // Makes the canvas current again and waits for the switch, so the key presses act on the
        // page.
        Display.getDisplay(midlet).setCurrent(canvas);
        for (int i = 0; i < 200 && Display.getDisplay(midlet).getCurrent() != canvas; i++) {
            Thread.sleep(50);
        }
        // keyPressed takes key codes, so getKeyCode maps each game action. DOWN moves focus from
        // the image at index 0 to the button at index 1, and FIRE then posts.
        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        assertEquals("page /start", alertText());
        // The POST overwrote the GET's empty body under "/start", and only the button's own arg
        // remains in it.
        assertEquals("action=send", LoopbackServer.bodies.get("/start"));
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha so the pixel compares with plain 0xRRGGBB colours.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void buttonPaintsItsFocusAndOnlyWidens() {
        ButtonItem button = new ButtonItem(7, 0, 0, new AppInfo());
        button.x = 10;
        button.setText("a");
        // The test expects a one-letter text to give 48, and a shorter text afterwards never to
        // narrow the button.
        assertEquals(48, button.width);
        button.setText("a much longer button text");
        int wide = button.width;
        button.setText("b");
        assertTrue(wide > 48);
        assertEquals(wide, button.width);

        Image image = Image.createImage(300, 40);
        // Passing the button's own id, 7, as the focused id paints it focused.
        button.paint(5, 7, image.getGraphics());
        assertEquals(Theme.focusBackground, pixel(image, button.x + 2, 5 + button.height - 2));
        assertEquals(80737, pixel(image, button.x, 5 + button.height / 2));
        // Focused id 1 is another item's, so the normal background is expected.
        button.paint(5, 1, image.getGraphics());
        assertEquals(Theme.normalBackground, pixel(image, button.x + 2, 5 + button.height - 2));
    }

    @Test
    public void imageItemPaintsPictureAlignedWithFocusOrUnderline() {
        Image red = Image.createImage(10, 10);
        Graphics g = red.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 10, 10);
        Resources.images.addElement(red);
        try {
            ImageItem item = new ImageItem(true, 3, 0, 0);
            item.width = 10;
            item.height = 10;
            // imageIndex 1 selects element 0 of Resources.images, the red picture added above.
            item.imageIndex = 1;
            item.hAlign = 2;
            Image screen = Image.createImage(Theme.screenWidth, 40);
            item.paint(5, 3, screen.getGraphics());
            assertEquals(Theme.screenWidth - 10 >> 1, item.x);
            assertEquals(0xFF0000, pixel(screen, item.x, 5));
            // Being focused is expected to draw a highlight frame one pixel outside the picture.
            assertEquals(Theme.highlightColor, pixel(screen, item.x - 1, 4));

            // No element exists for index 2, so the default 40×40 picture is expected in its
            // place.
            item.imageIndex = 2;
            item.hAlign = 3;
            item.width = 40;
            item.height = 40;
            screen = Image.createImage(Theme.screenWidth, 60);
            g = screen.getGraphics();
            g.setColor(0);
            g.fillRect(0, 0, Theme.screenWidth, 60);
            item.paint(5, 0, g);
            // hAlign 3 is expected to right-align with an 8-pixel margin: x = screenWidth - 40 -
            // 8.
            assertEquals(Theme.screenWidth - 48, item.x);
            assertEquals("the default picture", 0xFFFFFF, pixel(screen, item.x, 5));
            assertEquals("no focus", 0, pixel(screen, item.x - 1, 4));
            // With no focus, the background beside the picture stays black, and a highlight line
            // is expected at row 46, just under the 40-pixel picture drawn from row 5.
            assertEquals(Theme.highlightColor, pixel(screen, item.x + 5, 46));
        } finally {
            // Resources.images is static, so it is emptied for the other tests.
            Resources.images.removeAllElements();
        }
    }

    @Test
    public void buttonArgsFilteredByIndexReplaceSameNamedKeys() {
        ButtonItem button = new ButtonItem(1, 0, 0, new AppInfo());
        button.buttonIndex = 4;
        Vector args = new Vector();
        args.addElement(new ButtonArg(4, "q", "button"));
        args.addElement(new ButtonArg(5, "other", "x"));
        button.filterButtons(args);
        RequestData data = new RequestData();
        data.type = 2;
        data.parent = button;
        data.keys = new Vector();
        data.keys.addElement("q");
        data.buildParams();
        // The value comes from the button's own arg; the arg numbered 5 was filtered out.
        assertEquals("button", data.params.get("q"));
        assertEquals(1, data.params.size());
    }
}
