/*
 * Caps a component's maximum size at its preferred height, with an optionally unlimited width, and
 * aligns it left for box layouts. A separate method enlarges or shrinks a label's font by a size
 * step.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;

/** Sizing and styling applied once after a component is built. */
public class LayoutUtil
{
    public static int compatLevel;

    /** Keeps the component at its preferred height; with stretch it may still grow in width.
     * The mode is -1 for sliders, which also keep their width, and -2 for panels. */
    public static void configure(JComponent component, int mode, Object size, boolean stretch)
    {
        // A Dimension passed as size replaces the preferred size; any other object, null included,
        // is ignored.
        Dimension preferred = size instanceof Dimension ? (Dimension) size : component.getPreferredSize();
        // Slider mode -1 keeps its width even when stretch is asked; -2 behaves like any other
        // mode here.
        int width = stretch && mode != -1 ? Integer.MAX_VALUE : preferred.width;
        component.setMaximumSize(new Dimension(width, preferred.height));
        component.setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    public static void applyStyle(JLabel label, int sizeDelta)
    {
        // Zero leaves the font untouched; a negative delta shrinks it.
        if (sizeDelta == 0)
            return;
        Font font = label.getFont();
        label.setFont(font.deriveFont(font.getSize2D() + sizeDelta));
    }
}
