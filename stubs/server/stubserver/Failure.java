// Stands in for the app's server: a refused call, answered as {"status":status,"msg":msg}.
package stubserver;

public class Failure extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public static final int EXPIRED = 401;
	public static final String EXPIRED_MSG = "登录已失效，请重新登录";
	public static final int BAD_PARAM = 1000;
	public static final String BAD_PARAM_MSG = "参数错误";

	final int status;

	public Failure(int status, String msg) {
		super(msg, null, false, false);
		this.status = status;
	}
}
