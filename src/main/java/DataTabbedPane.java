/*
 * Builds a tabbed view for one named data set with a data tab, an optional tree tab listing cached
 * geometry records with their items, a range-filter tab and a detail tab. The constructor matches
 * the name against two stored labels to decide whether the tree tab may appear, and adds it only
 * when the state is also Geometry. createTreePanel uses the same name match to pick the primary or
 * secondary cache. The static counter, when nonzero, trims the tree to the first record and its
 * first item, and shows the count label even for an empty cache.
 */
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DataTabbedPane extends JTabbedPane {
	public String name;
	protected AppState kind;
	protected boolean useGeometry = false;
	protected DataPanel firstPanel;
	protected RangeFilterPanel secondPanel;
	protected DataStore owner;
	protected DetailPanel thirdPanel;
	public static int counter = 0;
	
	public DataTabbedPane( DataStore owner, String name,AppState kind ) {
		try {
			this.owner = owner;
			this.name = name;
			// The match ignores case, and only these two names enable the tree tab;
			// createTreePanel checks the first of them again to choose the primary cache.
			if( name.equalsIgnoreCase( strings[3] ) || name.equalsIgnoreCase( strings[9] ) ) {
				useGeometry = true;
			}
			firstPanel = new DataPanel( this.owner, this.name, kind );
			secondPanel = new RangeFilterPanel( this.owner, this.name, kind );
			thirdPanel = new DetailPanel( this.owner, this.name, kind );
			addTab( strings[6], firstPanel );
			// A matching name alone is not enough: the state passed in must also be Geometry, or
			// the tree tab is left out.
			if( useGeometry && AppState.Geometry == kind ) {
				addTab( strings[7], createTreePanel( name ) );
			}
			addTab( strings[5], secondPanel );
			addTab( strings[8], thirdPanel );
		} catch( Exception e) {
			ErrorLog.log( e );
		}
	}
	
	protected JComponent createTreePanel( String name ) {
		try {
			BasePanel result = new BasePanel( Orientation.Vertical, 3, null );
			Cache geometry = null;
			if( name.equalsIgnoreCase( strings[3] ) ) {
				geometry = AppContext3.getInstance().getPrimaryCache();
			} else {
				geometry = AppContext3.getInstance().getSecondaryCache();
			}
			int lineCount = geometry.count();
			// For an empty cache the first label is added. The count label below is skipped only
			// when the cache is empty and counter is zero, so a nonzero counter shows both labels.
			if( lineCount < 1 ) {
				result.addComponent( new JLabel( strings[1] ), 0 );
			}
			if( lineCount >= 1 || counter != 0 ) {
				result.addComponent( new JLabel( String.format( strings[4], lineCount ) ), 0 );
			}
			JTree resultTree = new JTree();
			result.addComponent( new JScrollPane( resultTree ), 10 );
			DefaultMutableTreeNode root = new DefaultMutableTreeNode( "" );
			DefaultTreeModel model = new DefaultTreeModel( root );
			
			// Returns early with a model holding just the root, which stays visible because
			// setRootVisible(false) runs only on the non-empty path.
			if( lineCount < 1 ) {
				resultTree.setModel( model );
				return result;
			}
			ArrayList<GeometryRecord> geometries = geometry.values();
			DefaultMutableTreeNode node = null;
			DefaultMutableTreeNode innerNode = null;
			String stringer = null;
			resultTree.setRootVisible( false );
			// Each record becomes a child of the hidden root, labelled with its id, start, end and
			// count, and each of its items becomes a leaf showing its name and its value as a
			// float.
			for( GeometryRecord g : geometries ) {
				stringer = String.format( strings[2], g.id, g.start, g.end, g.count );
				node = new DefaultMutableTreeNode( stringer );
				root.add( node );
				for( GeometryItem i : g.items ) {
					stringer = String.format( strings[0], i.name, (float) i.value );
					innerNode = new DefaultMutableTreeNode( stringer );
					node.add( innerNode );
					if( counter != 0 ) {
						break;
					}
				}
				if( counter != 0 ) {
					break;
				}
			}
			resultTree.setModel( model );
			return result;
		} catch( Exception e ) {
			ErrorLog.log( e );
		}
		// Reached only after an exception was logged, so callers still get a component to place in
		// the tab.
		return new JLabel();
	}
	
	// Unmasks a stored literal by XOR-ing each character with a repeating five-value pattern.
	private static String decode( String text ) {
		char[] chars = text.toCharArray();
		for( int index = 0; index < chars.length; index++ ) {
			int mask;
			switch( index % 5 ) {
			case 0:
				mask = 81;
				break;
			case 1:
				mask = 15;
				break;
			case 2:
				mask = 46;
				break;
			case 3:
				mask = 125;
				break;
			default:
				mask = 117;
				break;
			}
			chars[index] = (char) ( chars[index] ^ mask );
		}
		return new String( chars ).intern();
	}
	
	private static final String[] strings = {
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
	};
}
