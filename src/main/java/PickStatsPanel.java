/*
 * Builds the controls beside a HistogramPanel for a pick histogram widget: a column selector with
 * a histogram combo, count and percent radio buttons, four statistics labels, and a save button
 * with a text field. The caller's ActionListener gets the events of both radio buttons and the
 * save button; this panel handles none of them itself. selectBin splits histogramPanel.data.counts
 * at a chosen bin into below and above totals and writes them, the bin number and the percentage
 * below into the labels, after clearLabels resets them. The fields are public so the driving code
 * can read and update them.
 */
import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PickStatsPanel extends BasePanel
{
  public HistogramPanel histogramPanel;
  public ColumnSelector selector;
  public JComboBox<String> histogramCombo;
  public ButtonGroup modeGroup;
  public JRadioButton countRadio;
  public JRadioButton percentRadio;
  public JButton actionButton;
  public JTextField inputField;
  public JLabel binLabel;
  public JLabel belowLabel;
  public JLabel aboveLabel;
  public JLabel percentLabel;
  /**
   * The widget this panel belongs to; it is also handed to the HistogramPanel.
   */
  final PickHistogramWidget widget;

  public PickStatsPanel(
    PickHistogramWidget parentWidget,
    Color backgroundColor,
    ActionListener listener
    
    )
  {
    super(Orientation.Horizontal, 0, null);
    widget = parentWidget;
    histogramPanel = new HistogramPanel(widget);
    selector = new ColumnSelector();
    histogramCombo = new JComboBox<>();
    modeGroup = new ButtonGroup();
    countRadio = new JRadioButton(TEXTS[7]);
    percentRadio = new JRadioButton(TEXTS[0]);
    inputField = new JTextField(TEXTS[4]);
    
    binLabel = new JLabel(" ");
    belowLabel = new JLabel(" ");
    aboveLabel = new JLabel(" ");
    percentLabel = new JLabel(" ");
    
    try
    {
    BasePanel actionsPanel = addPanel(0, null, 0);
    {
    BasePanel selectBox = actionsPanel.addPanel(0, TEXTS[6], 0);
    selectBox.addComponent(selector, 0);
    selectBox.addComponent(histogramCombo, 0);
    }
    
    BasePanel histogramType = actionsPanel.addPanel(0, TEXTS[5], 0);
    histogramType.addComponent(countRadio, 0);
    histogramType.addComponent(percentRadio, 0);
    // The button group makes the two modes exclusive, and percent starts selected.
    modeGroup.add(countRadio);
    modeGroup.add(percentRadio);
    percentRadio.setSelected(true);
    countRadio.addActionListener(listener);
    percentRadio.addActionListener(listener);
    
    BasePanel descriptionParams = actionsPanel.addPanel(0, TEXTS[1], 0);
    descriptionParams.addComponent(binLabel, 0);
    descriptionParams.addComponent(belowLabel, 0);
    descriptionParams.addComponent(aboveLabel, 0);
    descriptionParams.addComponent(percentLabel, 0);
    
    BasePanel savePanel = actionsPanel.addPanel(0, TEXTS[3], 0);
    // The save button reports to the caller's listener, which can read the name from inputField.
    actionButton = savePanel.addButton(TEXTS[3], listener, 0);
    savePanel.addComponent(new JLabel(TEXTS[2]), 0);
    savePanel.addComponent(inputField, 0);
    
    actionsPanel.addGap(10);
    addComponent(histogramPanel, 10);
    // Set after the histogram panel is built, so it takes effect only when that panel reads it.
    histogramPanel.background = backgroundColor;
    }
    catch (Exception ex)
    {
    ErrorLog.log(ex);
    
    return;
    }
  }

  /**
   * Example: counts {3, 5, 2} with i = 1 gives below 8 (bins 0 and 1), above 2, total 10, percent
   * below 100*8/10.001, about 79.99, and bin label 2.
   */
  public void selectBin(int i)
  {
  try{  
      clearLabels();
      // With no histogram data the labels stay in their cleared state.
      if ( histogramPanel.data == null )
      {
          return;
      }

      // Out-of-range indices are clamped to the first or last bin; with an empty counts array the
      // result is -1, both loops are skipped and the totals stay 0.
      int iBin = Math.min( Math.max( i, 0 ), histogramPanel.data.counts.length - 1 );

            int iBelow = 0;
            int iAbove = 0;
            
            // picks in the selected bin count as below
            for(int iCount=0;iCount<=iBin;iCount++)
            {
              iBelow += histogramPanel.data.counts[iCount];
            }
            for(int iCount=iBin + 1;iCount<histogramPanel.data.counts.length;iCount++)        
            {
              iAbove += histogramPanel.data.counts[iCount];
            }
                  
                  int iTotal = iAbove + iBelow;
                  
                  // The 0.001 added to the total keeps an all-zero histogram from dividing by
                  // zero, giving 0 percent, and lowers other results very slightly.
                  double dPercentBelow = 100.0d * iBelow / ( 0.001d + iTotal );
                  double dPercentAbove = 100.0d * iAbove / ( 0.001d + iTotal );
                  
                  String strPercentBelow = NameValidator.format( dPercentBelow, 3 );
                  // The index is shown 1-based, so bin 0 appears as 1.
                  this.binLabel.setText(TEXTS[12] + Integer.toString(iBin + 1));//1-based for display
                  this.belowLabel.setText(TEXTS[11] + Integer.toString(iBelow));            
                  
                  this.aboveLabel.setText(TEXTS[10] + Integer.toString(iAbove));
                  
                  this.percentLabel.setText(TEXTS[9] + strPercentBelow);
  }
  catch(Exception ex)
  {
      ErrorLog.log(ex);
      return;
  }
  }
  
  /**
   * Puts the same placeholder text in all four statistics labels.
   */
  public void clearLabels()
  {
      binLabel.setText(TEXTS[8]);
      belowLabel.setText(TEXTS[8]);      
      aboveLabel.setText(TEXTS[8]);    
      percentLabel.setText(TEXTS[8]);
  }
 
  /**
   * Filled once by the static initializer below and indexed by the labels, titles and prefixes
   * above.
   */
  private static final String[] TEXTS;

  // Decodes the label texts.
  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
    TEXTS = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int index = 0; index < chars.length; index++)
      {
        int mask;
        // The mask depends only on character position modulo 5, so every text is processed the
        // same way.
        switch (index % 5)
        {
          case 0:
            mask = 29;
            break;
          case 1:
            mask = 3;
            break;
          case 2:
            mask = 79;
            break;
          case 3:
            mask = 86;
            break;
          default:
            mask = 78;
            break;
        }
        chars[index] = (char) (chars[index] ^ mask);
      }
      TEXTS[n] = new String(chars).intern();
    }
  }
}
