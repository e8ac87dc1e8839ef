/*
 * Builds a vertical panel with a radio group for choosing a mode, followed by two ValueSlider
 * controls, each under a blue styled label. isFirstMode and isSecondMode test whether the selected
 * radio index is 1 or 2, so index 0 satisfies neither. Every caption comes from the strings table,
 * which the static initializer fills at class load, before any constructor runs.
 */
import java.awt.Color;

import javax.swing.JLabel;

public class ModePanel extends BasePanel
{
protected ValueSlider startControl = new ValueSlider(this);
protected ValueSlider endControl = new ValueSlider(this);
protected RadioGroupPanel modeSelector;
protected Trace listener;

public boolean isFirstMode() {return 
	modeSelector.getSelectedIndex() == 1;}

public boolean isSecondMode() {return 
	modeSelector.getSelectedIndex() == 2;}

public void setListener(Trace listener)
{ 
try { this.listener = listener; }
catch (Exception e) { ErrorLog.log(e); }
}

public ModePanel() 
{
	super(Orientation.Vertical, 0, null);
try {
	// Captions are passed in the order strings 0, 2, 4 and 1, so radio index 1 is the button
	// labelled strings[2].
	this.modeSelector = new RadioGroupPanel(Orientation.Vertical, strings[0], strings[2],
		strings[4], strings[1]);
	this.addComponent(this.modeSelector, 0);

	JLabel startLabel = new JLabel(strings[5]);
	LayoutUtil.applyStyle(startLabel, 3);
	startLabel.setForeground(Color.blue);
	this.addComponent(startLabel, 0);
	this.addComponent(this.startControl, 10);

	JLabel endLabel = new JLabel(strings[3]);
	LayoutUtil.applyStyle(endLabel, 3);
	endLabel.setForeground(Color.blue);
	this.addComponent(endLabel, 0);
	this.addComponent(this.endControl, 10);
}
catch (Exception e) { ErrorLog.log(e); }
}

private static final String[] strings;
static
{
   // Six slots are filled by a small state machine. Each pass XORs cur with masks that cycle by
   // position modulo 5, stores the result at s[index] and then advances the state. States -1 to 3
   // fill slots 0 to 4, and state 4 fills slot 5, publishes the array and leaves the loop.
   String[] s = new String[6];
   int index = 0;
   String cur = "";
   int state = -1;
   decode:
   while (true) {
      int prev = state;
      char[] buf = cur.toCharArray();
      for (int i = 0, len = buf.length; i < len; i++) {
         char c = buf[i];
         char mask = 0;
         switch (i % 5) {
            case 0:
               mask = 72;
               break;
            case 1:
               mask = 68;
               break;
            case 2:
               mask = 47;
               break;
            case 3:
               mask = 100;
               break;
            default:
               mask = 75;
               break;
         }
         buf[i] = (char)(c ^ mask);
      }
      String str = new String(buf).intern();
      switch (prev) {
      case -1:
         s[index] = str;
         index = 1;
         cur = "";
         state = 0;
         break;
      case 0:
         s[index] = str;
         index = 2;
         cur = "";
         state = 1;
         break;
      case 1:
         s[index] = str;
         index = 3;
         cur = "";
         state = 2;
         break;
      case 2:
         s[index] = str;
         index = 4;
         cur = "";
         state = 3;
         break;
      case 3:
         s[index] = str;
         index = 5;
         cur = "";
         state = 4;
         break;
      case 4:
         s[index] = str;
         strings = s;
         break decode;
      }
   }
}
}
