// Stand-in for the install utilities' font handler: scales sizes by the default font size against 12 points.
package com.mathworks.instutil;

import javax.swing.UIManager;
import java.awt.Font;

public class FontHandlerImpl implements FontHandler {
    private static final int BASE_FONT_SIZE = 12;

    @Override
    public int getSize(final int size) {
        final Font font = UIManager.getFont("Label.font");
        final int fontSize = font == null ? BASE_FONT_SIZE : font.getSize();
        return size * Math.max(fontSize, BASE_FONT_SIZE) / BASE_FONT_SIZE;
    }
}
