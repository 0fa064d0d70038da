/*
 * Steps through five instruction pages, each an image with wrapped caption text and an "n of 5"
 * label. loadAssets picks the larger image set when the canvas is wider than 176 pixels, loads all
 * five captions and wraps the current page. changePage moves the index and rewraps, keeping
 * wrappedLines in step with pageIndex. onBack moves forward and leaves for the menu from the last
 * page, while onSubtitleTap moves back and leaves from the first page. render sets the title and
 * subtitle labels to match. releaseResources drops the images, after which render skips the page
 * content.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.selrarel.alarmgames.GameView;

public final class InstructionsScreen extends BaseScreen {

	private Image[] images;
	private String[] texts;
	/**
	 * Zero-based page shown, kept within 0 to 4 by changePage.
	 */
	private int pageIndex = 0;
	private Vector wrappedLines;

	public InstructionsScreen(ScreenManager screenManager) {
		super(screenManager);
		this.images = new Image[5];
		this.texts = new String[5];
	}

	public final void loadAssets() {
		GameView view;
		(view = this.getCanvas()).setBackground(0);

		try {
			view.setSplashImage(Image.createImage(SkinAssets.graphicPath("6InstrucBg.png")));
		} catch (IOException e) {
			e.printStackTrace();
		}

		if(view.getWidth() > 176) {
			try {
				this.images[0] = Image.createImage(SkinAssets.graphicPath("6Instruc01x200.png"));
				this.images[1] = Image.createImage(SkinAssets.graphicPath("6Instruc02x200.png"));
				this.images[2] = Image.createImage(SkinAssets.graphicPath("6Instruc03x200.png"));
				this.images[3] = Image.createImage(SkinAssets.graphicPath("6Instruc04x200.png"));
				this.images[4] = Image.createImage(SkinAssets.graphicPath("6Instruc05x200.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				this.images[0] = Image.createImage(SkinAssets.graphicPath("6Instruc01x108.png"));
				this.images[1] = Image.createImage(SkinAssets.graphicPath("6Instruc02x108.png"));
				this.images[2] = Image.createImage(SkinAssets.graphicPath("6Instruc03x108.png"));
				this.images[3] = Image.createImage(SkinAssets.graphicPath("6Instruc04x108.png"));
				this.images[4] = Image.createImage(SkinAssets.graphicPath("6Instruc05x108.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		this.texts[0] = Strings.getText("INSTRUCTIONS_A");
		this.texts[1] = Strings.getText("INSTRUCTIONS_B");
		this.texts[2] = Strings.getText("INSTRUCTIONS_C");
		this.texts[3] = Strings.getText("INSTRUCTIONS_D");
		this.texts[4] = Strings.getText("INSTRUCTIONS_E");
		// Wrapping is given the small font's width of '0' and the canvas width less 20 pixels.
		this.wrappedLines = Point.wrapText(this.texts[this.pageIndex], Fonts.getSmallFont().charWidth('0'), this.getCanvas().getWidth() - 20);
	}

	private final void changePage(boolean forward) {
		// Steps one page and clamps at the ends, so a forward step on page 4 or a back step on
		// page 0 stays put and only rewraps the same text.
		this.pageIndex += forward?1:-1;
		if(this.pageIndex >= 5) {
			this.pageIndex = 4;
		} else if(this.pageIndex < 0) {
			this.pageIndex = 0;
		}

		this.wrappedLines = Point.wrapText(this.texts[this.pageIndex], Fonts.getSmallFont().charWidth('0'), this.getCanvas().getWidth() - 20);
	}

	public final void render(Graphics graphics) {
		// Once releaseResources has run, only the soft key labels are drawn.
		if(this.images != null) {
			Image image = this.images[this.pageIndex];
			int halfWidth = image.getWidth() / 2;
			int halfHeight = image.getHeight() / 2;
			int centerX = this.getCanvas().getWidth() / 2;
			// The image centre is placed half its height below the one-eighth line, so its top
			// edge sits one eighth of the way down the canvas.
			int centerY = this.getCanvas().getHeight() / 8 + halfHeight;
			graphics.drawImage(image, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
			Font font = Fonts.getSmallFont();
			graphics.setFont(font);
			// The leading empty string makes this string concatenation rather than integer
			// addition; on the first page it reads "1 of 5".
			String pageLabel = "" + (this.pageIndex + 1) + " of " + this.texts.length;
			graphics.setColor(0);
			// The label goes two font heights above the image's top edge.
			graphics.drawString(pageLabel, centerX - font.stringWidth(pageLabel) / 2, centerY - halfHeight - (font.getHeight() << 1), Graphics.TOP | Graphics.LEFT);
			graphics.setColor(16777215);
			graphics.drawString(pageLabel, centerX - font.stringWidth(pageLabel) / 2, centerY - halfHeight - (font.getHeight() << 1), Graphics.TOP | Graphics.LEFT);
			// Text starts below the image centre by three eighths of the image width, in integer
			// steps: a 200-pixel-wide image gives 50 + 25 = 75 pixels.
			this.drawWrappedText(graphics, 6, centerY + halfWidth / 2 + halfWidth / 2 / 2);
		}

		String leftText;
		// On the last page the left label offers the menu, matching onBack leaving for MenuScreen
		// there.
		if(this.pageIndex == 4) {
			leftText = Strings.getText("MENU_SOFT_MENU");
		} else {
			leftText = Strings.getText("MENU_SOFT_CONTINUE");
		}

		String rightText;
		if(this.pageIndex == 0) {
			rightText = Strings.getText("MENU_SOFT_MENU");
		} else {
			rightText = Strings.getText("MENU_SOFT_BACK");
		}

		this.setTitle(leftText);
		this.setSubtitle(rightText);
		this.paintLabels(graphics);
	}

	protected final void onBack() {
		ScreenManager manager;
		if(!(manager = this.getNavigator()).isTransitioning()) {
			// On the last page this leaves for the menu instead of calling changePage, which would
			// clamp and stay on the same page.
			if(this.pageIndex == 4) {
				manager.showScreen(new MenuScreen(manager));
			} else {
				this.changePage(true);
			}
		}

	}

	protected final void onSubtitleTap() {
		ScreenManager manager;
		if(!(manager = this.getNavigator()).isTransitioning()) {
			if(this.pageIndex == 0) {
				manager.showScreen(new MenuScreen(manager));
			} else {
				this.changePage(false);
			}
		}

	}

	// Draws the current page's lines with a one-pixel black shadow.
	private final void drawWrappedText(Graphics graphics, int x, int y) {
		Font font = Fonts.getSmallFont();
		int lineHeight = font.getHeight() + 2;
		graphics.setFont(font);
		graphics.setColor(0);

		int index;
		for(index = 0; index < this.wrappedLines.size(); ++index) {
			graphics.drawString((String)this.wrappedLines.elementAt(index), x + 1, y + lineHeight * index + 1, Graphics.TOP | Graphics.LEFT);
		}

		graphics.setColor(16777215);

		for(index = 0; index < this.wrappedLines.size(); ++index) {
			graphics.drawString((String)this.wrappedLines.elementAt(index), x, y + lineHeight * index, Graphics.TOP | Graphics.LEFT);
		}

	}

	public final void releaseResources() {
		this.images = null;
	}
}
