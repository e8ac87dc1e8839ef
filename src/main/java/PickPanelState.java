/**
 * Groups the state of one BasicPickWidget_MultiplePanel: input, output and last data tables, input
 * and output item lists (output built with true), mouse key state, a chooser and two click
 * listeners built with 1 and 2. index starts at -9999, and config and host are left null.
 */
public class PickPanelState
{
  final BasicPickWidget_MultiplePanel panel;
  public DataTable inT;
  public DataTable outT;
  public DataTable lastT;
  public ItemList itemsIn;
  public ItemList itemsOut;
  public int index;
  public MouseKeyState mousekeys;
  public MouseClickListener listener2;
  public Chooser chooser;
  public MouseClickListener listener;
  public Config2 config;
  public Host host;
  
  protected PickPanelState(BasicPickWidget_MultiplePanel panel)
  {
    boolean state = Flags2.flag;
    
    this.panel = panel;
    index = -9999;
    inT = new DataTable();
    outT = new DataTable();
    lastT = new DataTable();
    itemsIn = new ItemList();
    itemsOut = new ItemList(true);
    mousekeys = new MouseKeyState();
    listener2 = new MouseClickListener(1);
    chooser = new Chooser();
    listener = new MouseClickListener(2);
    if (AppContext3.flags != 0) Flags2.flag = (!state);
  }
}
