/*
 * Appends each logged exception's message as one line to the file at logPath, reopening the file
 * on every call and dropping any write failure.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

public class FileErrorHandler implements ErrorHandler {
	String logPath;

	public FileErrorHandler(final String logPath) {
		this.logPath = logPath;
	}

	@Override
	public void log(final Exception ex) {
		try {
			// Passing true to FileWriter opens the file for appending, so earlier entries are
			// kept.
			final PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(this.logPath, true)));
			printWriter.println(ex.getMessage());
			printWriter.close();
		} catch (Exception ignored) {
		}
	}
}
