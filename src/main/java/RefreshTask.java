/*
 * Timer task that calls refresh on its FileStore each time it runs.
 */
import java.util.TimerTask;

class RefreshTask extends TimerTask {

	final FileStore owner;

    RefreshTask(final FileStore fs) {
        super();
        owner = fs;
    }

    @Override
    public void run() {
        owner.refresh();
    }
}
