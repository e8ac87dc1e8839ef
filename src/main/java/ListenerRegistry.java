import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//A registry of the current import threads.
public class ListenerRegistry implements EventDispatcher {
	List<ImportThread> listeners; //the list of registered import threads.
	
	public ListenerRegistry() {
		try {
			listeners = Collections.synchronizedList(new ArrayList<ImportThread>());
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
	}
	
	public void addListener(ImportThread l) {
		try {
			synchronized (this.listeners) {
				listeners.add(l);
			}
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
	}
	
	public void removeListener(ImportThread l) {
		try {
			synchronized (listeners) {
				listeners.remove(l);
			}
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
	}
	
	//Find the first ImportThread whose cell value has the given key, or null if there is none.
	public ImportThread findByName(String owner) {
		int DOLOG = CellValue.DOLOG;
		try {
			synchronized (this.listeners) {
				for (ImportThread c : this.listeners) {
					if (c != null) {
						CellValue cv = c.getCellValue();
						if (cv != null) {
                            boolean a_owner_exists_part = cv.getKey().equals(owner);
                            if (a_owner_exists_part == true) {
                            	return c;
                            }
						}
					}
					if (DOLOG != 0) {
						break;
					}
				}
			}
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
		
		return null;
	}
	
	//Find an ImportThread whose owner is the given owner. If we don`t find such a thread, return null.
	ImportThread findByOwner(Owner owner) {
		ImportThread found = null;
		try {
			synchronized (this.listeners) {
				for (ImportThread c : this.listeners) {
					try {
						if (c == null) {
							continue;
						}
						if (c.getOwner() == owner) {
							found = c;
							break;
						}
					} catch (Exception ee) {
						throw ee;
					}
				}
			}
		} catch (Exception ee) {
			ErrorLog.log(ee);
		}
		
		return found;
	}
	
	@Override
	public void update(Object thread, String a_keepTrackOfExpr) throws InterruptedException {
	}

	@Override
	public void update(Object thread, double progress) throws InterruptedException {
		
	}

	@Override
	public void update(Object thread) throws InterruptedException {
		
	}
	
	@Override
	public void update(Object thread, double progress, String name) throws InterruptedException {
		
	}
}
