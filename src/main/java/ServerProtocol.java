/*
 * A reply from the server to the client, made of a state code and a message text. The window
 * handlers read it from the shared stream and compare its state by equals against the constants
 * below to pick a branch. Only the two String fields are serialized, which fits the client's input
 * filter that admits just this class and String.
 */
import java.io.Serializable;

class ServerProtocol implements Serializable {
	
//회원가입
	public final static String SIGHI_UP_OK = "SIGHP";
	public final static String SIGHI_UP_FAILED = "SIGHF";
	

//회원가입 중복검사
	public final static String SIGH_UP_CHECK_OK = "SIGHCHECKP";
	public final static String SIGH_UP_CHECK_FAILED = "SIGHCHECKF";
	

//로그인
	public final static String SIGH_IN_OK = "SIGHINP";
	public final static String SIGH_IN_FAILED = "SIGHINF";


	public final static String CREATE_OK="CREATE_OK";
	public final static String JOIN_OK = "JOIN_OK";
	public final static String CHAT_OK = "CHAT_OK";
	public final static String WHISPER_OK ="WHISPER_OK";
	public final static String OUTCHAT_OK ="OUTCHAT_OK";
	public final static String SAVE_OK ="SAVEOK";
	public final static String QUIT_OK= "QUIT_OK";

	public String getState() {
		return state;
	}

	private String state;
	private String message;

	public ServerProtocol(String state, String message) {
		this.state = state;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "ServerProtocol [state=" + state + ", message=" + message + "]";
	}
}
