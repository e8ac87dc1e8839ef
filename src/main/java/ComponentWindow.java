/*
 * Wraps one Swing component in a resizable, closable, maximizable and iconifiable internal frame
 * sized 800 by 700, with the component added to a BorderLayout content pane under a constraint
 * built once in the static initializer.
 */
import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class ComponentWindow extends JInternalFrame
{
	protected JComponent	component;

	private static final String	CONSTRAINT;

	static
	{
		CONSTRAINT = decode("");
	}

	// Decodes an obfuscated string constant
	private static String	decode(String text)
	{
		// Each character is XORed with a key picked by its position modulo 5, so position 6 uses
		// the case 1 key of 73; the result is interned.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 122;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return(new String(chars).intern());
	}

	public ComponentWindow(JComponent component, String title)
	{
		super(title, true, true, true, true);

		try
		{
			this.component = component;

			setSize(800, 700);

			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(this.component, CONSTRAINT);
		}
		catch (Exception ex)
		{
			// A failure here is only logged, so the frame is still built, possibly without its
			// component attached.
			ErrorLog.log(ex);
		}
	}
	
	public JComponent	getComponent()
	{
		return(component);
	}
}
