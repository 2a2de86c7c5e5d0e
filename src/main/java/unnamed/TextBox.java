package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box of text wrapped to its width character by character, scrolled a line at a time.
 */
public final class TextBox
{

    /** Wraps text to the width, '\n' breaking a line, and goes back to the top. */
    public void setContent(String text, Font font, int x, int y, int width, int height, int lineGap)
    {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // For example, a 16 px font with gap 4 gives 20 px lines, and a 100 px box shows 5 of
        // them.
        lineHeight = font.getHeight() + lineGap;
        lines.removeAllElements();
        int start = 0;
        for(int i = 0; i < text.length(); i++)
            if(text.charAt(i) == '\n')
            {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else
            if(i > start && font.substringWidth(text, start, i - start + 1) > width)
            {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        // A trailing '\n', or empty text, leaves an empty last line.
        lines.addElement(text.substring(start));
        reset();
    }

    /** Style 1 fills the box with the back colour under the text. */
    public void setStyle(byte style)
    {
        this.style = style;
    }

    public void setTextColor(int colour)
    {
        textColor = colour;
    }

    public void setBackColor(int colour)
    {
        backColor = colour;
    }

    /** Draws the lines that fit in the box from the scroll position. */
    public void paint(Graphics g)
    {
        if(style == 1)
        {
            g.setColor(backColor);
            g.fillRect(x, y, width, height);
        }
        g.setFont(font);
        g.setColor(textColor);
        for(int i = 0; i < visibleLines() && top + i < lines.size(); i++)
            g.drawString((String)lines.elementAt(top + i), x, y + i * lineHeight, 20);
    }

    public void scrollUp()
    {
        if(canScrollUp())
            top--;
    }

    public void scrollDown()
    {
        if(canScrollDown())
            top++;
    }

    public boolean canScrollUp()
    {
        return top > 0;
    }

    public boolean canScrollDown()
    {
        // With 12 lines and 5 showing, top runs from 0 to 7.
        return top + visibleLines() < lines.size();
    }

    public void reset()
    {
        top = 0;
    }

    private int visibleLines()
    {
        return height / lineHeight;
    }

    private final Vector lines = new Vector();
    private Font font;
    private int x;
    private int y;
    private int width;
    private int height;
    private int lineHeight;
    private int top;
    private byte style;
    private int textColor;
    private int backColor;

}
