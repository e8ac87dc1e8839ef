/*
 * Holds listeners through weak references, so registering one does not keep it alive, and hands a
 * state object to each live listener in insertion order. Cleared references are skipped and remain
 * in the list until clear.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WeakListenerList {
	public void addListener(Listener o) {
		try {
			if(o != null) {
				listeners.add(new WeakReference<Listener>(o));
			}
		} catch(Exception e) { ErrorLog.log(e); }
	}
	
	public void notifyListeners(Object state) {
		int stop = Sync.stop;
		try {
			for(WeakReference<Listener> w : listeners) {
				Listener l = w.get();
				try {
					// An exception from one listener is rethrown to the outer catch and logged
					// there, so the listeners after it are not notified.
					if(l != null) l.onNotify(state);
				} catch(Exception e) { throw e; }
				
				if(stop != 0) break;
			}
		} catch(Exception e) { ErrorLog.log(e); }
	}
	
	protected ArrayList<WeakReference<Listener>> listeners =
		new ArrayList<WeakReference<Listener>>();
	
	public void clear() { listeners.clear(); }
}
