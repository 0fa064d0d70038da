package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * This holds shared, process-wide text renderers and system fonts, built once when the class
 * loads.
 */
public final class Fonts
{
    private static TextRenderer largeText;
    private static TextRenderer largeTextAlt;
    private static TextRenderer smallText;
    private static TextRenderer smallTextAlt;

    private static Font smallFont;
    private static Font defaultFont;

    /**
     * Initializes static members of the Fonts class.
     */
    static
    {
        try
        {
            // load the large text renderer
            final Image img1 = Image.createImage("/common/helvetica19.png");

            // The 6 and 24 are passed unchanged to every renderer.
            largeText = new TextRenderer(img1, "/common/helvetica19.cfont", 6, 24);
            // Each alt renderer is a separate instance over the same image and glyph file, so its
            // colour can be set independently of the primary renderer.
            largeTextAlt = new TextRenderer(img1, "/common/helvetica19.cfont", 6, 24);

            // load the medium sized renderer
            final Image img2 = Image.createImage("/common/helvetica14.png");

            smallText = new TextRenderer(img2, "/common/helvetica14.cfont", 6, 24);
            smallTextAlt = new TextRenderer(img2, "/common/helvetica14.cfont", 6, 24);
        }
        catch (final IOException e)
        {
            // If loading fails, the renderers stay null and the whiten calls below throw, so the
            // class fails to initialise.
            e.printStackTrace();
        }

        // Only the primary renderers are set to white; the alt renderers keep the renderer's
        // default colour.
        largeText.whiten(0xFFFFFF);
        smallText.whiten(0xFFFFFF);

        // System fonts cannot fail to load, so they are set up outside the try block.
        defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * Gets the large text renderer used in title menus and game labels.
     * @return The large text renderer.
     */
    public static TextRenderer getLargeText()
    {
        return largeText;
    }

    /**
     * Gets the alternative large text renderer; typically used to render large shadow text.
     * @return The large alternate text renderer.
     */
    public static TextRenderer getLargeTextAlt()
    {
        return largeTextAlt;
    }

    /**
     * Gets the small text renderer used to describe game logic rules.
     * @return The small text renderer.
     */
    public static TextRenderer getSmallText()
    {
        return smallText;
    }

    /**
     * Gets the alternative small text renderer; typically used to render shadow text.
     * @return The small alternate text renderer.
     */
    public static TextRenderer getSmallTextAlt()
    {
        return smallTextAlt;
    }

    /**
     * Gets a medium sized system font.
     * @return The default font used to render text.
     */
    public static Font getDefaultFont()
    {
        return defaultFont;
    }

    /**
     * Gets a small sized font used to describe games and game rules.
     * @return The small font used to render text.
     */
    public static Font getSmallFont()
    {
        return smallFont;
    }
}
