/**
 * Receives a result code together with a result text.
 */
public interface Callback2 {

	public void onResult(int resCode, String sResult);
}
