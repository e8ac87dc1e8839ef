/*
 * Builds a horizontal split pane with controls above a map on the left and a histogram panel on
 * the right that holds one marker per sample. Dragging a line on the map fires onChange, and
 * addSample writes that line's endpoints, the chosen option and a parsed length into the next
 * marker slot, cycling through as many slots as the count selector allows. refreshMap clears the
 * map and rebuilds its layers from the default or custom profile plus each active marker's line,
 * so it reads resultPanel and must run only once that panel exists. Every label comes from the
 * strings table filled by the static initializer.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class DelayTimeModelProfileWidget extends JSplitPane implements ChangeListener3, ActionListener, ItemListener, ConfigurableWidget
{
	/**
	 * Instance field initializers can index strings because the static initializer has filled it
	 * when the class loaded, before any instance is built.
	 */
	protected JRadioButton defaultRadio=new JRadioButton(strings[15]);
	protected JRadioButton customRadio=new JRadioButton(strings[10]);
	protected ButtonGroup modeGroup=new ButtonGroup();
	protected ColumnSelector profileSelector=new ColumnSelector();
	protected JButton refreshButton;

	protected JButton applyButton;

	protected ActionPanel mapPanel;
	protected HistogramBarPanel resultPanel;
	protected DragLineTool parameters=new DragLineTool();
	protected JRadioButton leftOptionRadio=new JRadioButton(strings[11]);
	protected JRadioButton rightOptionRadio=new JRadioButton(strings[12]);
	protected ButtonGroup optionGroup=new ButtonGroup();
	protected JTextField valueField=new JTextField(strings[14]);

	/**
	 * itemCount fixes both the number of marker slots and the count choices; currentIndex is the
	 * slot the next addSample call writes.
	 */
	protected int itemCount=4;
	protected int currentIndex=0;
	protected JComboBox<String> countSelector=new JComboBox<>();
	protected JCheckBox overlayCheck=new JCheckBox(strings[13]);

	public DelayTimeModelProfileWidget()
	{
		super(JSplitPane.HORIZONTAL_SPLIT);

		try
		{
			setLeftComponent(buildControlPanel());
			// resultPanel has to be created before refreshMap runs, because that method reads
			// resultPanel.markers; setVisibleCount mirrors the combo index plus one, so the
			// initial index 2 shows three panels.
			resultPanel=new HistogramBarPanel(itemCount);
			setRightComponent(resultPanel);
			resultPanel.setVisibleCount(countSelector.getSelectedIndex()+1);
			reloadProfiles();
			refreshMap();
			parameters.clipped=false;
			// The drag tool is registered here so that a finished drag reaches onChange.
			parameters.addListener(this);
			mapPanel.getAxisPanel().addTool(parameters);
			mapPanel.getAxisPanel().redraw();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected JComponent buildControlPanel()
	{
		try
		{
			BasePanel grid=new BasePanel(Orientation.Vertical,0,null), hgrid;
			FormGrid fgrid;
			for(int index=1; index<=itemCount; index++)
			{
				String label=Integer.toString(index)+strings[7];
				countSelector.addItem(label);
			}
			// The default index is set before the listener is attached, so itemStateChanged does
			// not fire while resultPanel is still null.
			countSelector.setSelectedIndex(2);
			countSelector.addItemListener(this);
			grid.addComponent(countSelector,0);
			grid.addComponent(overlayCheck,0);
			overlayCheck.setSelected(true);
			overlayCheck.addActionListener(this);
			fgrid=grid.addGrid(3,strings[8],0);
			int y2=0;
			fgrid.addRow(y2++,leftOptionRadio,rightOptionRadio);
			fgrid.addRow(y2++,new JLabel(strings[9]),valueField);
			optionGroup.add(leftOptionRadio);
			optionGroup.add(rightOptionRadio);
			// The state of the right option is passed to setValues as a boolean for each sample.
			rightOptionRadio.setSelected(true);
			hgrid=grid.addPanel(0,strings[3],0);
			hgrid.addComponent(defaultRadio,0);
			hgrid.addComponent(customRadio,0);
			hgrid.addComponent(profileSelector,0);
			refreshButton=hgrid.addButton(strings[6],this,0);
			applyButton=hgrid.addButton(strings[4],this,0);
			profileSelector.setCaption(strings[5]);
			// The profile selector stays disabled until the custom mode is chosen; actionPerformed
			// re-enables it when customRadio is selected.
			profileSelector.setEnabled(false);
			profileSelector.getNotifier().addListener(this);
			modeGroup.add(defaultRadio);
			modeGroup.add(customRadio);
			defaultRadio.setSelected(true);
			defaultRadio.addActionListener(this);
			customRadio.addActionListener(this);
			LayoutUtil.configure(grid,-2,null,true);
			mapPanel=new ActionPanel(true);
			mapPanel.setOptions(false,false);
			grid.addComponent(mapPanel,10);
			return(grid);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			return(null);
		}
	}

	protected void refreshMap()
	{
		try
		{
			System.out.println(strings[2]);
			AxisPanel axis=mapPanel.getAxisPanel();
			mapPanel.setStatusText("");
			axis.clear();

			// The two checks are written separately, but modeGroup makes them exclusive. Default
			// mode adds the two base layers drawn as filled squares. Custom mode scopes the same
			// two layers to the selected profile and shows that profile in the status text.
			if(defaultRadio.isSelected())
			{
				Layer2 layer=Constants.createLayer(strings[0]);
				layer.markerShape=MarkerShape.FilledSquare;
				axis.addLayer(layer,-9999);
				layer=Constants.createLayer(strings[1]);
				layer.markerShape=MarkerShape.FilledSquare;
				axis.addLayer(layer,-9999);
			}
			if(customRadio.isSelected())
			{
				String lake=profileSelector.getSelectedValue();
				mapPanel.setStatusText(lake);
				axis.addLayer(Constants.createLayer(strings[0],lake),-9999);
				axis.addLayer(Constants.createLayer(strings[1],lake),-9999);
			}

			for(int index=0; index<=countSelector.getSelectedIndex(); index++)
			{
				axis.addLayer(resultPanel.markers.get(index).getLine(),DataPoint.style);
			}
			// The layer type is set after every layer has been added, and the redraw then shows
			// the rebuilt map.
			axis.getLayerOptions().setLayerType(LayerType.Basemap);
			axis.redraw();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected void reloadProfiles()
	{
		try
		{
			ArrayList<String> list=Constants.loadProfiles();
			profileSelector.setItems(list);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void itemStateChanged(ItemEvent event)
	{
		try
		{
			// A combo box fires this event for both the deselected and the selected item. Each
			// pass sets the same state, so the repeat has no extra effect. currentIndex is reset
			// so that the next drag fills slot 0.
			if(event.getSource()!=countSelector){ return; }
			currentIndex=0;
			resultPanel.setVisibleCount(countSelector.getSelectedIndex()+1);
			refreshMap();
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			boolean enabled=false;
			AppContext3.notifyActivity();
			// The overlay branch does not return, so control falls through to the later source
			// checks; neither of them matches overlayCheck.
			if(event.getSource()==overlayCheck)
			{
				enabled=overlayCheck.isSelected();
				resultPanel.setAllEnabled(enabled);
			}
			if(event.getSource()==refreshButton)
			{
				reloadProfiles();
			}
			else
			{
				// A change of mode or a press of apply syncs the selector's enabled state with
				// customRadio and redraws the map; refresh only reloads the profile list.
				if((defaultRadio==event.getSource()) ||
						(customRadio==event.getSource()) ||
						(applyButton==event.getSource()))
				{
					enabled=customRadio.isSelected();
					profileSelector.setEnabled(enabled);
					refreshMap();
				}
			}
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected void addSample()
	{
		try
		{
			// currentIndex is raised to 0 if it is negative. It wraps to 0 once it passes the
			// selected count, so with index 2 the slots fill in the order 0, 1, 2, 0, 1 and so on.
			while(currentIndex<0)
			{
				currentIndex++;
			}
			if(currentIndex>countSelector.getSelectedIndex())
			{
				currentIndex=0;
			}

			DataPoint point=resultPanel.markers.get(currentIndex);
			double length=FieldParser.readDouble(valueField,100,1,10000);
			point.setValues(
					parameters.startWorldX,parameters.startWorldY,
					parameters.endWorldX,parameters.endWorldY,
					rightOptionRadio.isSelected(),length);
			// Only the histogram panel of the slot just written is redrawn; refreshMap then
			// rebuilds the map so the new line appears.
			resultPanel.panels.get(currentIndex).getAxisPanel().redraw();

			refreshMap();
			// The increment comes after the write, so the following drag targets the next slot.
			currentIndex++;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	@Override
	public void onChange(Object source,Object param)
	{
		try
		{
			if(source==parameters)
			{
				// Events from the drag tool reach addSample only when both its active and valid
				// flags are false; a change in the profile selector only rebuilds the map.
				if(parameters.active) { return; }
				if(parameters.valid) { return; }
				addSample();
			}
			if(source==profileSelector)
			{
				refreshMap();
			}
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/**
	 * The title, description and category are entries 18, 17 and 16 of the strings table, and
	 * isAvailable always returns true.
	 */
	@Override
	public String getTitle()
	{
		return(strings[18]);
	}

	@Override
	public String getDescription()
	{
		return(strings[17]);
	}

	@Override
	public String getCategory()
	{
		return(strings[16]);
	}

	@Override
	public boolean isAvailable()
	{
		return(true);
	}

	// <editor-fold defaultstate="collapsed" desc="Resources">
	private static final String strings[]=new String[19];
	/**
	 * The table is filled in two passes. The phase starts at -1, so the default branch stores slot
	 * 0 first. Each case k then stores slot k+1 and advances the phase, until case 17 stores slot
	 * 18 and leaves the loop. Work is reset between steps.
	 */
	static
	{
		String work="";
		int phase=-1;
		main_entry:
		while(true)
		{
			switch(phase)
			{
				case 0:
				{
					strings[1]=work.intern();
					phase=1;
					work="";
					continue main_entry;
				}
				case 1:
				{
					strings[2]=work.intern();
					phase=2;
					work="";
					continue main_entry;
				}
				case 2:
				{
					strings[3]=work.intern();
					phase=3;
					work="";
					continue main_entry;
				}
				case 3:
				{
					strings[4]=work.intern();
					phase=4;
					work="";
					continue main_entry;
				}
				case 4:
				{
					strings[5]=work.intern();
					phase=5;
					work="";
					continue main_entry;
				}
				case 5:
				{
					strings[6]=work.intern();
					phase=6;
					work="";
					continue main_entry;
				}
				case 6:
				{
					strings[7]=work.intern();
					phase=7;
					work="";
					continue main_entry;
				}
				case 7:
				{
					strings[8]=work.intern();
					phase=8;
					work="";
					continue main_entry;
				}
				case 8:
				{
					strings[9]=work.intern();
					phase=9;
					work="";
					continue main_entry;
				}
				case 9:
				{
					strings[10]=work.intern();
					phase=10;
					work="";
					continue main_entry;
				}
				case 10:
				{
					strings[11]=work.intern();
					phase=11;
					work="";
					continue main_entry;
				}
				case 11:
				{
					strings[12]=work.intern();
					phase=12;
					work="";
					continue main_entry;
				}
				case 12:
				{
					strings[13]=work.intern();
					phase=13;
					work="";
					continue main_entry;
				}
				case 13:
				{
					strings[14]=work.intern();
					phase=14;
					work="";
					continue main_entry;
				}
				case 14:
				{
					strings[15]=work.intern();
					phase=15;
					work="";
					continue main_entry;
				}
				case 15:
				{
					strings[16]=work.intern();
					phase=16;
					work="";
					continue main_entry;
				}
				case 16:
				{
					strings[17]=work.intern();
					phase=17;
					work="";
					continue main_entry;
				}
				case 17:
				{
					strings[18]=work.intern();
					break main_entry;
				}
				default:
				{
					strings[0]=work.intern();
					phase=0;
					work="";
					continue main_entry;
				}
			}
		}
		// In the second pass, each character of every entry is XORed with one of five constants
		// chosen by its position modulo 5; for example, position 7 uses the third constant. The
		// result is interned back into the same slot.
		char temp[];
		for(int sp=0,xp;sp<strings.length;sp++)
		{
			temp=strings[sp].toCharArray();
			for(xp=0;xp<temp.length;xp++)
			{
				switch(xp%5)
				{
					case 0:{ temp[xp]=(char)(temp[xp]^0x30); break; }
					case 1:{ temp[xp]=(char)(temp[xp]^0x1C); break; }
					case 2:{ temp[xp]=(char)(temp[xp]^0x43); break; }
					case 3:{ temp[xp]=(char)(temp[xp]^0x4E); break; }
					default:{ temp[xp]=(char)(temp[xp]^0x33); break; }
				}
			}
			strings[sp]=new String(temp).intern();
		}
	}
	// </editor-fold>
}
