/**
 * Receives a result code together with a result text.
 */
public interface ResultListener {

	public void onResult(int resCode, String sResult);
}
