package com.lf.commons.ui;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.Scrollable;

/**
 * Swing helpers: the clipboard, images and linked controls.
 */
public final class AlignmentUtils {

	private AlignmentUtils() {
	}

	/**
	 * Empties a clipboard by putting an empty text on it.
	 *
	 * @param clipboard The clipboard.
	 */
	public static void clearClipboard(Clipboard clipboard) {
		clipboard.setContents(new StringSelection(""), null);
	}

	/**
	 * Tells if a clipboard holds something other than an empty text.
	 *
	 * @param clipboard The clipboard.
	 * @return True if it holds content.
	 */
	public static boolean isClipboardPresent(Clipboard clipboard) {
		try {
			java.awt.datatransfer.DataFlavor[] flavors = clipboard.getAvailableDataFlavors();
			if(flavors == null || flavors.length == 0) return false;
			if(clipboard.isDataFlavorAvailable(java.awt.datatransfer.DataFlavor.stringFlavor)) {
				Object text = clipboard.getData(java.awt.datatransfer.DataFlavor.stringFlavor);
				return text != null && text.toString().length() > 0;
			} /* end of if */
			return true;
		} catch(Exception e) {
			return false;
		} /* end of try-catch */
	}

	/**
	 * Draws an icon into a new image with an alpha channel.
	 *
	 * @param icon The icon.
	 * @return The image.
	 */
	public static BufferedImage toBufferedImage(ImageIcon icon) {
		int w = Math.max(icon.getIconWidth(), 1), h = Math.max(icon.getIconHeight(), 1);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(icon.getImage(), 0, 0, null);
		g.dispose();
		return image;
	}

	/**
	 * Encodes an image in a file format.
	 *
	 * @param image The image.
	 * @param format The format name, such as "png".
	 * @return The encoded bytes.
	 */
	public static byte[] encodeImage(BufferedImage image, String format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, format, out);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		} /* end of try-catch */
		return out.toByteArray();
	}

	/**
	 * Gets the size of an icon encoded as PNG.
	 *
	 * @param icon The icon.
	 * @return The size in bytes.
	 */
	public static long getSize(ImageIcon icon) {
		return encodeImage(toBufferedImage(icon), "png").length;
	}

	/**
	 * Gets the name of a {@link BufferedImage} type.
	 *
	 * @param type The type, such as {@link BufferedImage#TYPE_INT_RGB}.
	 * @return The name, such as "TYPE_INT_RGB", or null for an unknown type.
	 */
	public static String getTypeName(int type) {
		for(java.lang.reflect.Field f : BufferedImage.class.getFields()) {
			try {
				if(f.getName().startsWith("TYPE_") && f.getInt(null) == type) return f.getName();
			} catch(IllegalAccessException e) {
				// Public constants are always readable.
			} /* end of try-catch */
		} /* end of for loop */
		return null;
	}

	/**
	 * Gets the name of a transparency.
	 *
	 * @param transparency The transparency, such as {@link Transparency#OPAQUE}.
	 * @return "OPAQUE", "BITMASK" or "TRANSLUCENT", or null for an unknown one.
	 */
	public static String getTransparencyName(int transparency) {
		switch(transparency) {
			case Transparency.OPAQUE: return "OPAQUE";
			case Transparency.BITMASK: return "BITMASK";
			case Transparency.TRANSLUCENT: return "TRANSLUCENT";
			default: return null;
		} /* end of switch */
	}

	/**
	 * Links toggle buttons: selecting or clearing one does the same to the others.
	 *
	 * @param buttons The buttons.
	 */
	public static void linkToggleButtons(final JToggleButton[] buttons) {
		for(final JToggleButton b : buttons) {
			b.addItemListener(e -> {
				for(JToggleButton other : buttons)
					if(other != b && other.isSelected() != b.isSelected()) other.setSelected(b.isSelected());
			});
		} /* end of for loop */
	}

	/**
	 * Tells whether a component scrolls its content through a viewport (tables, trees, lists, text
	 * areas) and so is shown inside a scroll pane.
	 *
	 * @param component The component.
	 * @return True if it needs a scroll pane.
	 */
	public static boolean needsScrollPane(Component component) {
		return component instanceof Scrollable;
	}

}
