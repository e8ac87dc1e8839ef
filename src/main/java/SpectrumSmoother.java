/**
 * Smooths float arrays in place, either with a fixed three-tap 0.25, 0.5, 0.25 filter or with a
 * symmetric kernel built from a FrequencyResponse. setSource, setDamping and setWindowSize mark
 * the kernel stale through ready and dirty, and convolve rebuilds it with computeKernel before
 * use. Both passes fill a shared scratch buffer, grown on demand, then copy it back. Both ignore
 * null arrays and lengths under 10.
 */
public class SpectrumSmoother  
{
	protected boolean dirty;
	protected boolean ready;
	protected FrequencyResponse source;
	protected int windowSize;
	protected float damping;
	protected float[] kernel;
	protected float[] buffer;

	public SpectrumSmoother() 
	{
		boolean flag = FrequencyResponse.enabled;
		ready = false;
		dirty = true;
		source = null;
		kernel = new float[1];
		windowSize = 1;
		damping = 4;
		buffer = new float[300];
		// When AppContext3.counter is nonzero, each construction inverts FrequencyResponse.enabled
		// relative to the value read at the start.
		if (AppContext3.counter != 0) FrequencyResponse.enabled = !flag;
	}

	public void smooth(float[] arr, int len)
	{
		try {
		if (arr == null) return;		
		// The length is clamped to the array, so an oversized len cannot index past its end.
		len = Math.min(len, arr.length);
		if (len < 10) return;
		
		if (len > buffer.length) {
			buffer = new float[len + 100];
		}

		for (int i = 0; i < len; i++) {
			// At the edges one neighbour is missing, so the weights sum to 0.75; for example, with
			// arr starting 4, 8, buffer[0] is 0.5*4 + 0.25*8 = 4.
			float sum = 0.50f * arr[i];
			if (i - 1 >= 0) sum += 0.25f * arr[i - 1];
			if (i + 1 < len) sum += 0.25f * arr[i + 1];
			buffer[i] = sum;
		}

		// Results go through buffer first because each output reads its unmodified neighbours.
		for (int i = 0; i < len; i++) arr[i] = buffer[i];
		} catch (Exception ex) {
		ErrorLog.log(ex);
		}
	}

	public void convolve(float[] arr, int len)
	{
		try {
		if (source == null) return;		
		if (arr == null) return;		
		len = Math.min(len, arr.length);
		if (len < 10) return;

		// rebuild the kernel when the response or the settings changed
		if (source.isReady() || dirty || !ready) computeKernel();
		// If the rebuild threw, ready stays false and the array is left untouched.
		if (!ready) return;
		if (len > buffer.length) {
			buffer = new float[len + 100];
		}
		for (int i = 0; i < len; i++) {
			// kernel[0] weights the centre and each kernel[k] weights both neighbours at distance
			// k; with the default one-entry kernel this only scales arr[i].
			float sum = arr[i] * kernel[0];
			for (int k = 1; k < kernel.length; k++) {
				if (i - k >= 0) sum += arr[i - k] * kernel[k];
				if (i + k < len) sum += arr[i + k] * kernel[k];
			}
			buffer[i] = sum;
		}

		for (int i = 0; i < len; i++) arr[i] = buffer[i];
		} catch (Exception ex) {
		ErrorLog.log(ex);
		}
	}

	// builds a symmetric kernel from the frequency response by a cosine sum
	protected void computeKernel()
	{
		try {
		ready = false;
		dirty = true;
		if (source == null) return;		
		// For example, windowSize 11 and damping 4 give length 5 and step 1000 / 44, about 22.7.
		int length = windowSize / 2;
		float step = 1000.0f / (damping * windowSize);
		for (int i = 0; i < kernel.length; i++) {
			float increment = (2.0f * (float) Math.PI * i) / windowSize;
			float sum = 0;
			sum = source.response(0);
			for (int k = 1; k <= length; k++) {
				float frequency = k * step;
				sum += 2 * source.response(frequency) * (float) Math.cos(increment * k);
			}
			// Dividing by windowSize normalises the cosine sum; with the default windowSize 1 the
			// loop is empty and kernel[i] is response(0).
			kernel[i] = sum / windowSize;
		}
		// ready and dirty are cleared only after finish, so an exception leaves the kernel marked
		// stale.
		source.finish();
		ready = true;
		dirty = false;
		} catch (Exception ex) {
		ErrorLog.log(ex);
		}
    }

	public void setSource(FrequencyResponse source)
	{
		try {
		this.source = source;
		ready = false;
		dirty = true;
		} catch (Exception ex) {
		ErrorLog.log(ex);
		}
	}

	public void setDamping(float d)
	{
		try {
		// Changes smaller than 0.001 are ignored, which avoids a kernel rebuild.
		if (Math.abs(d - damping) < 0.001f) return;		
		damping = d;
		ready = false;
		dirty = true;
		} catch (Exception ex) {
		ErrorLog.log(ex);
		}
    }

	public void setWindowSize(int size)
	{
		try {
		// The check compares the raw size with the clamped stored value, so calling it twice with
		// 200 marks the kernel stale both times.
		if (windowSize == size) return;		
		ready = false;
		dirty = true;
		// The size is clamped to 11..121 and then made odd; for example, 40 becomes 41 and the
		// kernel gets 1 + 41 / 2 = 21 entries.
		windowSize = Math.max(11, size);
		windowSize = Math.min(121, windowSize);
		if (windowSize % 2 == 0) windowSize += 1;
		kernel = new float[1 + windowSize / 2];
		// This identity value stands until computeKernel overwrites the kernel.
		kernel[0] = 1.0f;
		} catch (Exception ex) {
		ErrorLog.log(ex);
		}
    }
}
