/*
 * Shows the first trace of a DataTable as a time-frequency picture: a waterfall of spectral frames
 * coloured by a 100-step palette, and a strip above it with the spectrum of the frame under the
 * mouse. Above that sits a frequency strip from fftEngine; on the left are a time strip from
 * windowFn and a plot of the raw signal. setSource stores the table and calls refreshSpectrum,
 * which copies the samples into spectrumData, computes and scales them, then asks for a repaint.
 * paintComponent recomputes the layout fields on every paint and rebuilds its cached images only
 * when their size changes, and mouseMoved reads those same fields to place the hover point.
 * Drawing loops stop early when the static paintAborted flag is set as a paint begins.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class SpectrogramPanel extends JPanel 
    implements MouseMotionListener, MouseListener
{

    /**
     * Renders the time strip in the leftmost colorBarX pixels, below the top strips.
     */
    protected ColorModel windowFn = new ColorModel();

    protected FftEngine fftEngine = new FftEngine();

    /**
     * The three images are kept between paints and replaced only when the size they need changes.
     */
    protected BufferedImage colorBarImage = null;

    protected BufferedImage waterfallImage = null;

    protected BufferedImage spectrumImage = null;

    /**
     * Filled by refreshSpectrum and read by paintComponent; getSpectrum hands out this same
     * object.
     */
    protected SpectrumData spectrumData = new SpectrumData();

    public SpectrumData getSpectrum()
    {
        return spectrumData;
    }

    protected DataTable source;

    /**
     * Reallocated in refreshSpectrum whenever the trace length differs from its current length.
     */
    protected float samples[] = new float[2];

    /**
     * rangeDb, floorDb and autoScale are passed to spectrumData.scale, so changing them takes
     * effect only on the next refreshSpectrum.
     */
    public float rangeDb = 120;

    public float floorDb = 16;

    public boolean autoScale = true;

    public SpectrogramPanel()
    {
        try {

            /* Initialize FFT engine */

            fftEngine.setLabel(lookupKey);

            /* Initialize palette */

            int len = 100;

            // With 100 entries q is 33. The stops sit at 0 black, 33 green, 66 yellow and 99 red,
            // and the three interpolate calls fill the entries between each pair.
            palette = new ColorScale(len);

            int q = palette.size()/3;

            palette.setColor(0,Color.black);
            palette.setColor(q,Color.green);
            palette.setColor(2*q,Color.yellow);
            palette.setColor(len - 1,Color.red);

            palette.interpolate(0,q);
            palette.interpolate(q,2*q);
            palette.interpolate(2*q,len - 1);

            /* Initialize listeners */

            addMouseMotionListener(this);

            addMouseListener(this);

        } catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    protected boolean ready = false;

    public void refreshSpectrum()
    {
        try {

            // Cleared first so that any early return below leaves it false.
            ready = false;

            if (source == null) {
                return;
            }

            if (source.getTraceCount() < 1) {
                return;
            }

            Buffer b = source.getTrace(0).getBuffer();

            // Traces shorter than 10 samples return here and leave spectrumData with whatever it
            // held before.
            if (b.getLength() < 10) {
                return;
            }

            if (samples.length != b.getLength()) {
                samples = new float[b.getLength()];
            }

            b.read(samples);

            spectrumData.setSamples(samples,b.getStart(),b.getSampleInterval());

            spectrumData.compute();

            spectrumData.scale(rangeDb,floorDb,autoScale);

            ready = true;

            repaint();

        } catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * A null table is accepted; refreshSpectrum then returns at once without a repaint.
     */
    public void setSource(DataTable source)
    {
        try {

            this.source = source;

            refreshSpectrum();

        } catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    protected ColorScale palette;

    protected boolean hasFrame = false;

    @Override
    public void paintComponent(Graphics g0)
    {
        // Sampled once so every loop in this paint sees the same value.
        final boolean forceInterrupt = paintAborted;

        try {

            // Stays false unless the whole paint completes, and mouseMoved ignores the mouse until
            // it is true.
            hasFrame = false;

            if (!spectrumData.isReady()) {
                return;
            }

            Dimension ds = getSize();

            Graphics2D g = (Graphics2D) g0;

            /* Define size of main plotting area */

            try {

                // Fixed layout: for a 640 by 480 panel the plot starts at x 140 and y 150 and is
                // 500 by 330 pixels. The frequency strip fills y 0 to 50 and the spectrum strip y
                // 50 to 150.
                colorBarX = 60;

                spectrumHeight = 50;

                colorBarWidth = 80;

                spectrumImageHeight = 100;

                spectrumOffsetY = spectrumHeight;

                plotOriginX = colorBarX + colorBarWidth;

                plotWidth = ds.width - plotOriginX;

                plotOriginY = spectrumImageHeight + spectrumHeight;

                plotHeight = ds.height - plotOriginY;

                // Too small a panel returns without drawing, leaving hasFrame false.
                if ((plotHeight < 20) || (plotWidth < 20)) {
                    return;
                }

            } catch(Exception e1) {
                throw e1;
            }

            /* 
             * Compute list of frequencies 
             */

            float sampleArray[][] = spectrumData.getFrames();

            // Worked case: a time step of 10 gives a band of 1 / (0.002 × 10) = 50. With a
            // frequency step of 1 that is 50 bins, freqMin -0.5 and freqMax 49.5, so on a
            // 500-pixel plot freqScale is 10 and bin i centres at x = 10i + 5.
            float bandWidth = 1.0f / (0.002f * spectrumData.getTimeStep());

            double basePeriod = spectrumData.getFrequencyStep();

            int freqCount = (int) (0.5 + bandWidth / basePeriod);

            freqMin = 0.0 - 0.5 * basePeriod;

            freqMax = freqMin + freqCount * basePeriod;

            double freqRange = freqMax - freqMin;

            freqScale = (double) plotWidth / freqRange;

            freqOffset = 0.0 - freqMin * freqScale; 

            double offsetPeriod = spectrumData.getTimeStep();

            try {

                // The time span starts half a step before zero and covers one step per signal
                // sample, so a step-sized band is centred on each multiple of the time step.
                minTime = 0.0 - 0.5 * offsetPeriod;

                maxTime = minTime + offsetPeriod 
                    * spectrumData.getSignal().length; 

                double timeRange = maxTime - minTime;

                timeScale = (double) plotHeight / timeRange;

                timeOffset = 0.0 - minTime * timeScale;

                if (spectrumImage == null) {

                    spectrumImage = new BufferedImage(plotWidth,
                                spectrumImageHeight, 
                                BufferedImage.TYPE_INT_ARGB);
                }

            } catch(Exception e1) {
                throw e1;
            }

            try {

                // A resized panel changes plotWidth, so the cached strip is replaced to match.
                if ((spectrumImage.getWidth() != plotWidth) ||
                    (spectrumImage.getHeight() != spectrumImageHeight)) {

                    spectrumImage = new BufferedImage(plotWidth,
                                spectrumImageHeight, 
                                BufferedImage.TYPE_INT_ARGB);
                }

            } catch(Exception e2) {
                throw e2;
            }

            Graphics2D h = spectrumImage.createGraphics();

            h.setColor(Color.LIGHT_GRAY);

            h.fillRect(0,0,plotWidth, spectrumImageHeight);

            /* Render hover spectrum */

            if (hasHover) {

                // Turns the hover row back into a frame index by rounding. With timeScale 1,
                // timeOffset 5 and a step of 10, hoverY 47 gives (47 - 5) / 10 + 0.5 = 4.7, so
                // frame 4; the result is then clamped to the frames that exist.
                int hoverFrame = Math.max(0,
                    (int) (0.5 + (hoverY - timeOffset) / timeScale
                         / offsetPeriod));
                
                int maxAllowed = sampleArray.length - 1;

                hoverFrame = Math.min(maxAllowed, hoverFrame);

                double amplitude = spectrumData.getMaxAmplitude();

                // Scales the largest amplitude to the full 100-pixel strip height, measured up
                // from its bottom edge.
                double ampScale = spectrumImageHeight / amplitude;

                h.setColor(Color.DARK_GRAY);

                // Lines join neighbouring bins and dots mark each bin, so every frame needs at
                // least freqCount values.
                for (int i = 1; i < freqCount; ++i) {
                
                    h.drawLine((int) ((i-1) * basePeriod * freqScale + freqOffset),
                                spectrumImageHeight
                                - (int) (sampleArray[hoverFrame][i-1] * ampScale),
                                (int) ((i) * basePeriod * freqScale + freqOffset),
                                spectrumImageHeight
                                - (int) (sampleArray[hoverFrame][i] * ampScale));

                    if (forceInterrupt) {
                        break;
                    }
                }

                h.setColor(Color.RED);

                for (int i = 0; i < freqCount; ++i) {

                    h.fillOval((int) ((i) * basePeriod * freqScale + freqOffset) - 2,
                                spectrumImageHeight
                                - (int) (sampleArray[hoverFrame][i] * ampScale) - 2,
                                5, 5);

                    if (forceInterrupt) {
                        break;
                    }
                }
            }

            /* Render spectrum */

            g.drawImage(spectrumImage, plotOriginX, spectrumOffsetY,null);

            /* Render frequency axis */

            g.drawImage(fftEngine.render(plotWidth,
                            spectrumHeight, freqMin, freqMax), plotOriginX, 0, null);

            /* Render time axis */

            BufferedImage colorEnvelope = windowFn.render(colorBarX, plotHeight, minTime,
                                maxTime);

            // The time strip from windowFn sits at x 0 beside the waterfall.
            g.drawImage(colorEnvelope, 0, plotOriginY, null);

            try {

                if (waterfallImage == null) {

                    waterfallImage = new BufferedImage(plotWidth, plotHeight, 
                                BufferedImage.TYPE_INT_ARGB);
                }

            } catch(Exception e1) {
                throw e1;
            }

            try {

                if ((waterfallImage.getWidth() != plotWidth) ||
                    (waterfallImage.getHeight() != plotHeight)) {

                    waterfallImage = new BufferedImage(plotWidth, plotHeight,
                                BufferedImage.TYPE_INT_ARGB);
                }

            } catch(Exception e2) {
                throw e2;
            }

            /* Render waterfall display */

            float maxAmp = Math.max(0.00001f, spectrumData.getMaxAmplitude());

            // maxAmp is at least 0.00001 and the upper bound adds 0.000001 more, so the palette
            // range never has zero width.
            palette.setRange(0.0,maxAmp + 0.000001f);

            // p is pixels per row, taken from the signal length. Each cell is drawn one pixel
            // larger than its spacing, for example 11 pixels for a 10-pixel spacing, so
            // neighbouring cells overlap rather than leave gaps.
            double p = (double) plotHeight / spectrumData.getSignal().length;

            double tickSpacing = (double) plotWidth / freqCount;

            Graphics2D k = waterfallImage.createGraphics();

            for (int i = 0; i < sampleArray.length; ++i) {

                int y = (int) (i * p);

                int dy = 1 + (int) p;

                for (int j = 0; j < freqCount; ++j) {

                    int dx = 1 + (int) tickSpacing;

                    int x = (int) (j * tickSpacing);

                    k.setColor(palette.getColor(sampleArray[i][j]));

                    k.fillRect(x,y,dx,dy);

                    if (forceInterrupt) {
                        break;
                    }
                }

                if (forceInterrupt) {
                    break;
                }
            }

            g.drawImage(waterfallImage, plotOriginX, plotOriginY, null);

            try {

                if (colorBarImage == null) {

                    colorBarImage = new BufferedImage(colorBarWidth, plotHeight, 
                                BufferedImage.TYPE_INT_ARGB);
                }

            } catch(Exception e1) {
                throw e1;
            }

            try {

                if ((colorBarImage.getWidth() != colorBarWidth) ||
                    (colorBarImage.getHeight() != plotHeight)) {

                    colorBarImage = new BufferedImage(colorBarWidth, plotHeight,
                                BufferedImage.TYPE_INT_ARGB);
                }

            } catch(Exception e2) {
                throw e2;
            }

            /* Render vertical amplitude axis */

            float samples[] = spectrumData.getSignal();

            // Restarted from 0.000001 so the scale below never divides by zero, even for a silent
            // signal.
            maxAmp = 0.000001f;

            for (int i = 0; i < samples.length; ++i) {
                maxAmp = Math.max(maxAmp, Math.abs(samples[i]));
                if (forceInterrupt) {
                    break;
                }
            }

            // The largest absolute sample reaches half the strip width, so with a width of 80 the
            // trace spans x 0 to 80 around its centre line at 40.
            float amplitudeScale = (float) (0.5 * colorBarWidth / maxAmp);

            k = colorBarImage.createGraphics();

            k.setColor(Color.white);

            k.fillRect(0,0,colorBarWidth,plotHeight);

            k.setColor(Color.black);

            // The signal runs top to bottom, with sample i at y = i × p, the same row spacing as
            // the waterfall.
            for (int i = 1; i < samples.length; ++i) {

                k.drawLine((colorBarWidth/2) + (int) (samples[i-1] * amplitudeScale), 
                    (int) ((i-1) * p),
                    (colorBarWidth/2) + (int) (samples[i] * amplitudeScale), 
                    (int) (i * p));

                if (forceInterrupt) {
                    break;
                }
            }

            g.drawImage(colorBarImage, colorBarX, plotOriginY, null);

            // Set only after every image is drawn, which enables hover handling.
            hasFrame = true;

        } catch(Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Written by paintComponent on every paint and read by mouseMoved to map the pointer into plot
     * coordinates.
     */
    protected int
        plotOriginX, plotWidth,
        plotOriginY, plotHeight,
        spectrumImageHeight, spectrumOffsetY,
        colorBarWidth, colorBarX,
        spectrumHeight;

    protected double
        minTime, maxTime,
        timeScale, timeOffset,
        freqMin, freqMax,
        freqScale, freqOffset;

    protected int lastOffset;

    protected boolean smoothing = false;

    @Override
    public void mouseDragged(MouseEvent e)
    {
    }

    /**
     * Pointer position relative to the waterfall's top-left corner; paintComponent uses hoverY to
     * choose the frame for the hover spectrum.
     */
    protected int hoverX, hoverY;

    protected boolean hasHover = false;

    @Override
    public void mouseMoved(MouseEvent e)
    {
        try {

            // Cleared first. The early returns below do not repaint, so the previous hover curve
            // stays on screen until the next paint.
            hasHover = false;

            if (!hasFrame) {
                return;
            }

            int x = e.getX(), y = e.getY();

            if (x < plotOriginX) {
                return;
            } else if (y < plotOriginY) {
                return;
            }

            hoverX = x - plotOriginX;

            hoverY = y - plotOriginY;

            hasHover = true;

            repaint();

        } catch(Exception e1) {
            ErrorLog.log(e1);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        try {

            // Takes keyboard focus whenever the pointer enters the panel.
            requestFocus();

        } catch(Exception e1) {
            ErrorLog.log(e1);
        }
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }

    /**
     * When set, the drawing loops stop early.
     */

    public static boolean paintAborted = false;

    /**
     * Passed to fftEngine.setLabel in the constructor.
     */
    private static final String lookupKey = AppText.a(
        ""
    );
}
