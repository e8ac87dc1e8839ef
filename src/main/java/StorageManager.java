/*
 * Keeps a lazily created shared instance that resolves storage folders under the application root,
 * passes job, callback and file operations to a FileStore built on first use, and starts imports
 * from command-line style arguments. getBaseDir, used by getStore and by the four token path
 * helpers, creates its folder on demand, so both need a usable root directory. Most store wrappers
 * log failures and return false, null or an empty list, while the path, folder and import methods
 * throw. locateFile reports through the found, filePath and error fields, which callers read
 * afterwards.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class StorageManager{
	/**
	 * Set on the first getInstance call and reused afterwards.
	 */
	static StorageManager instance;
	String folderPath = "";
	String fileName = "";
	String filePath = "";	
	/**
	 * Reset to false at the start of each locateFile call and set true only when a file is found.
	 */
	boolean found = false;
	/**
	 * Last failure recorded by locateFile; a successful call leaves it unchanged.
	 */
	Exception error = null;
	/**
	 * Empty means ensureOutputDir falls back to the dirName folder under the application root.
	 */
	String outputDir = "";
	/**
	 * When non-empty, replaces the application root in getBaseDir but not in ensureOutputDir.
	 */
	String customRoot = "";
	/**
	 * Holds started import threads as listeners; the same object is returned by getDispatcher.
	 */
	ListenerRegistry taskQueue = new ListenerRegistry();
	/**
	 * Built on the first successful getStore call and kept for later calls.
	 */
	FileStore store = null;
	public static final String dirName;
	private static final String[] strings;
	
	static {
		// Block 0 holds dirName, blocks 1-16 hold the lookup strings
		String[] strblocks = new String[17];
		
		// Block 0
		strblocks[0] = "";
		
		// Block 1
		strblocks[1] = "";
		
		// Block 2
		strblocks[2] = "";
		
		// Block 3
		strblocks[3] = "";
		
		// Block 4
		strblocks[4] = "";
		
		// Block 5
		strblocks[5] = "";
		
		// Block 6
		strblocks[6] = "";
		
		// Block 7
		strblocks[7] = "";
		
		// Block 8
		strblocks[8] = "";
		
		// Block 9
		strblocks[9] = "";
		
		// Block 10
		strblocks[10] = "";
		
		// Block 11
		strblocks[11] = "";
		
		// Block 12
		strblocks[12] = "";
		
		// Block 13
		strblocks[13] = "";
		
		// Block 14
		strblocks[14] = "";
		
		// Block 15
		strblocks[15] = "";
		
		// Block 16
		strblocks[16] = "";
		
		// Decrypt loop for each block
		for (int block = 0; block < strblocks.length; block++) {
			String s = strblocks[block];
			char[] c = s.toCharArray();
			int enc = 0;
			// the first character is always processed
			while (enc < c.length) {
				int key = 0;
				switch (enc % 5) {
					case 0:
						key = 54;
						break;
					case 1:
						key = 25;
						break;
					case 2:
						key = 37;
						break;
					case 3:
						key = 118;
						break;
					default:
						key = 88;
						break;
				}
				c[enc] = (char) (c[enc] ^ key);
				enc++;
			}
			strblocks[block] = new String(c).intern();
		}
		dirName = strblocks[0];
		strings = new String[16];
		// strings[k] holds block k+1, so the code indexes strings from 0 to 15.
		System.arraycopy(strblocks, 1, strings, 0, 16);
	}
	
	StorageManager(){
		
	}
	
	/**
	 * Creates the shared instance on first use; the constructor leaves every field at its default.
	 */
	public static StorageManager getInstance(){
		if(instance == null){
			instance = new StorageManager();
		}
		return instance;
	}
	
	/**
	 * Like the other store wrappers, this may create the base folder and store on first call;
	 * failures are logged rather than thrown.
	 */
	public void addJob(Job jb){
		try {
			this.getStore().addJob(jb);
		} catch(Exception e) {
			ErrorLog.log(e);
		}
	}
	
	public void removeJob(Job jb){
		try {
			this.getStore().removeJob(jb);
		} catch(Exception e) {
			ErrorLog.log(e);
		}
	}
	
	public void attachCallback(String key, EntryValue callback){
		try {
			this.getStore().attachCallback(key, callback);
		} catch(Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Returns false both when the job is not queued and when the store fails.
	 */
	public boolean isJobQueued(Job jb){
		try {
			return this.getStore().isJobQueued(jb);
		} catch(Exception e) {
			ErrorLog.log(e);
		}
		return false;
	}
	
	/**
	 * False can mean either the store declined or the call failed and was logged.
	 */
	public boolean detachCallback(String key, EntryValue callback){
		try {
			return this.getStore().detachCallback(key, callback);
		} catch(Exception e) {
			ErrorLog.log(e);
		}
		return false;
	}
	
	public void addCallback(EntryValue cb){
		try {
			this.getStore().addCallback(cb);
		} catch(Exception e) {
			ErrorLog.log(e);
		}
	}
	
	public EventDispatcher getDispatcher(){
		return this.taskQueue;
	}
	
	/**
	 * If getBaseDir or the FileStore constructor throws, store stays null and the next call
	 * retries.
	 */
	public FileStore getStore() throws Exception {
		try {
			if (this.store == null) {
				this.store = new FileStore(this.getBaseDir());
			}
		} catch(Exception e) {
			throw e;
		}
		return this.store;
	}
	
	/**
	 * Adds paths in list order; a null list is ignored, and addFile logs its own failures so later
	 * paths still run.
	 */
	public void addAllFiles(ArrayList<String> lst){
		int guard = CellValue.flowGuard;
		try {
			if (lst == null) {
				return;
			}
			int i = 0;
			while (true) {
				if (i >= lst.size()) {
					return;
				}
				String str = lst.get(i);
				this.addFile(str);
				i++;
				if (guard != 0) {
					break;
				}
			}
		} catch(Exception e) {
			ErrorLog.log(e);
		}
	}
	
	public void addFile(String path){
		try {
			this.getStore().addFile(path);
		} catch(Exception e) {
			ErrorLog.log(e);
		}
	}
	
	/**
	 * Null means the read failed and was logged.
	 */
	public CellValue readFile(String file_name){
		try {
			return this.getStore().readFile(file_name);
		} catch(Exception e) {
			ErrorLog.log(e);
		}
		return null;
	}
	
	/**
	 * Falls back to an empty list when the store cannot be reached or fails.
	 */
	public ArrayList<String> listEntries(JobState state){
		ArrayList<String> keys;
		try {
			keys = this.getStore().listEntries(state);
		} catch(Exception e) {
			ErrorLog.log(e);
			keys = new ArrayList<String>();
		}
		return keys;
	}
	
	public ArrayList<String> listAllEntries(){
		ArrayList<String> keys = new ArrayList<String>();
		try {
			keys = this.getStore().listAllEntries();
		} catch(Exception e) {
			ErrorLog.log(e);
			keys = new ArrayList<String>();
		}
		return keys;
	}
	
	/**
	 * Both the data and meta files for taskId must already exist; each missing one throws with the
	 * task id in the message before anything is loaded.
	 */
	public void startImport(String taskId, String parserClass) throws Exception {
		String dataPath = this.getDataPath(taskId);
		String metaPath = this.getMetaPath(taskId);
		File dataFile = new File(dataPath);
		File metaFile = new File(metaPath);
		try {
			if (!dataFile.exists()) {
				throw new Exception(strings[5] + taskId);
			}
		} catch(Exception e) {
			throw e;
		}
		try {
			if (!metaFile.exists()) {
				throw new Exception(strings[4] + taskId);
			}
		} catch(Exception e) {
			throw e;
		}
		CellValue cellData = CellValue.fromFile(dataPath);
		Metadata meta = new Metadata();
		meta.load(metaPath);
		// newInstance needs an accessible no-arg constructor; reflection errors go to the caller.
		Class<?> cls = Class.forName(NameResolver.resolve(parserClass));
		Object obj = cls.newInstance();
		try {
			// The resolved class must be an Owner, or the import stops here with the class name in
			// the message.
			if (!(obj instanceof Owner)) {
				throw new Exception(strings[3] + parserClass + "");
			}
		} catch(Exception e) {
			throw e;
		}
		Owner owner = (Owner)obj;
		ImportThread thread = new ImportThread(owner, meta, cellData, dataPath);
		// The thread is registered with taskQueue before it starts.
		this.taskQueue.addListener(thread);
		thread.start();
	}
	
	/**
	 * Each token path is base folder + separator + token + a fixed suffix; the four helpers differ
	 * only in that suffix.
	 */
	public String getXmlPath(String token) throws Exception {
		String basepath = this.getBaseDir();
		String suffix = strings[12];
		return basepath + File.separator + token + suffix;
	}
	
	public String getDataPath(String token) throws Exception {
		String basepath = this.getBaseDir();
		String suffix = strings[7];
		String path = basepath + File.separator + token + suffix;
		return path;
	}
	
	public String getMetaPath(String token) throws Exception {
		String basepath = this.getBaseDir();
		String suffix = strings[10];
		return basepath + File.separator + token + suffix;
	}
	
	public String getThumbPath(String token) throws Exception {
		String basepath = this.getBaseDir();
		String suffix = strings[14];
		return basepath + File.separator + token + suffix;
	}
	
	/**
	 * Creates the folder when missing and only then stores it; on failure outputDir keeps its old
	 * value.
	 */
	public void setOutputDir(String outdir) throws Exception {
		File dir = new File(outdir);
		try {
			if (!dir.exists()) {
				try {
					if (!dir.mkdirs()) {
						throw new Exception(strings[6] + outdir);
					}
				} catch(Exception e) {
					throw e;
				}
			}
		} catch(Exception e) {
			throw e;
		}
		this.outputDir = outdir;
	}
	
	/**
	 * Uses dirName under the application root while outputDir is empty, otherwise outputDir;
	 * either folder is created if missing before its path is returned.
	 */
	public String ensureOutputDir() throws Exception {
		if (this.outputDir.equals("")) {
			String dir = AppContext2.getInstance().getRootDir() + File.separator + dirName;
			File f = new File(dir);
			try {
				if (!f.exists()) {
					try {
						if (!f.mkdirs()) {
							throw new Exception(strings[6] + dir);
						}
					} catch(Exception e) {
						throw e;
					}
				}
			} catch(Exception e) {
				throw e;
			}
			return dir;
		}
		File f = new File(this.outputDir);
		try {
			if (!f.exists()) {
				try {
					if(!f.mkdirs()){
						throw new Exception(strings[6] + this.outputDir);
					}
				} catch(Exception e) {
					throw e;
				}
			}
		} catch(Exception e) {
			throw e;
		}
		return this.outputDir;
	}
	
	/**
	 * A set customRoot replaces the application root; the fixed subfolder strings[11] is appended
	 * and created if missing.
	 */
	String getBaseDir() throws Exception {
		String dir = AppContext2.getInstance().getRootDir();
		if (!this.customRoot.equals("")) {
			dir = this.customRoot;
		}
		dir = dir + File.separator + strings[11];
		File f = new File(dir);
		try {
			if (!f.exists()) {
				try {
					if (!f.mkdirs()) {
						throw new Exception(strings[6] + dir);
					}
				} catch(Exception e) {
					throw e;
				}
			}
		} catch(Exception e) {
			throw e;
		}
		return dir;
	}
	
	/**
	 * Scans adjacent pairs and returns the value after the first matching flag; e.g. args {flag,
	 * v} match at i=0 and give v. A null array, fewer than two entries, or a flag only in last
	 * place gives an empty string.
	 */
	public String parseSource(String[] args){
		int guard = CellValue.flowGuard;
		if (args == null) {
			return "";
		}
		int i = 0;
		while (true) {
			if (i >= args.length - 1) {
				return "";
			}
			String arg1 = args[i];
			String arg2 = args[i + 1];
			String flag = strings[8];
			if (arg1.equals(flag)) {
				return arg2;
			}
			i++;
			if (guard != 0) {
				break;
			}
		}
		return "";
	}
	
	/**
	 * Same pair scan as parseSource, looking for the target flag.
	 */
	public String parseTarget(String[] args){
		int guard = CellValue.flowGuard;
		if (args == null) {
			return "";
		}
		int i = 0;
		while (true) {
			if (i >= args.length - 1) {
				return "";
			}
			String arg1 = args[i];
			String arg2 = args[i + 1];
			String flag = strings[13];
			if (arg1.equals(flag)) {
				return arg2;
			}
			i++;
			if (guard != 0) {
				break;
			}
		}
		return "";
	}
	
	/**
	 * Same pair scan, looking for the option flag.
	 */
	public String parseOption(String[] args){
		int guard = CellValue.flowGuard;
		if (args == null) {
			return "";
		}
		int i = 0;
		while (true) {
			if (i >= args.length - 1) {
				return "";
			}
			String arg1 = args[i];
			String arg2 = args[i + 1];
			String flag = strings[15];
			if (arg1.equals(flag)) {
				return arg2;
			}
			i++;
			if (guard != 0) {
				break;
			}
		}
		return "";
	}
	
	/**
	 * True only when both option and target have values; an empty value counts as absent.
	 */
	public boolean hasRequiredArgs(String[] args){
		try {
			String option = this.parseOption(args);
			String target = this.parseTarget(args);
			try {
				if(option.equals("") || target.equals("")){
					return false;
				}
				return true;
			} catch(Exception e) {
				throw e;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;		
	}
	
	/**
	 * Failures, such as a missing data file or a bad parser class, are printed rather than thrown.
	 */
	public void runWithArgs(String[] args){
		try {
			String option = this.parseOption(args);
			String target = this.parseTarget(args);
			String source = this.parseSource(args);
			try {
				// A source of one character or less leaves the error log's source unchanged.
				if (source.length() > 1) {
					ErrorLog.getInstance().setSource(source);
				}
			} catch(Exception e) {
				throw e;
			}
			// target is passed as the task id and option as the parser class name.
			this.startImport(target, option);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void setCustomRoot(String root){
		this.customRoot = root;
	}
	
	public String getCustomRoot(){
		return this.customRoot;
	}
	
	/**
	 * Tries target/fileName first, then the same name in the strings[0] folder under target's
	 * grandparent; e.g. target /a/b/c checks /a/<that folder>/fileName. A miss only sets error,
	 * while an exception, such as target having fewer than two parent levels, is stored and
	 * rethrown.
	 */
	public void locateFile(String target, String fileName) {
		try {
			this.found = false;
			String path = target + File.separator + fileName;
			File toLoad = new File(target);
			File file = new File(path);
			if (file.exists()) {
				this.fileName = fileName;
				this.folderPath = target;
				this.filePath = path;
				this.found = true;
			} else {
				String testPath = toLoad.getParentFile().getParentFile().getPath()
						+ File.separator + strings[0] + File.separator + fileName;
				file = new File(testPath);
				if (file.exists()) {
					this.fileName = fileName;
					// folderPath stays target even when the file came from the fallback folder.
					this.folderPath = target;
					this.filePath = testPath;
					this.found = true;
				} else {
					this.error = new Exception(strings[2] + fileName
							+ strings[1] + target);
				}
			}
		} catch (Exception e) {
			this.error = e;
			throw e;
		}
	}
	
	/**
	 * Joins the output folder with a random UUID; if that fails, logs it and returns the fixed
	 * fallback strings[9].
	 */
	public String createToken(){
		try {
			UUID uuid = UUID.randomUUID();
			String token = uuid.toString();
			return FileUtil.combine(this.ensureOutputDir(), token);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return strings[9];
	}
}
