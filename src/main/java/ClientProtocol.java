import java.io.Serializable;

/**
 * This is the request sent to the server. state names the request. Sign-in and sign-up carry id,
 * password and name, while the duplicate check and the chat lines carry their text in message. A
 * whisper also names its recipient in id.
 */
class ClientProtocol implements Serializable {
	private String state;
	private String id;
	private String password;
	private String name;
	private String message;

	public ClientProtocol(String state, String message) {
		this.state = state;
		this.message = message;
	}

	public ClientProtocol(String state, String id, String password) {
		this.state = state;
		this.id = id;
		this.password = password;
	}

	public ClientProtocol(String state, String id, String password, String name) {
		this(state, id, password);
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "ClientProtocol [state=" + state + ", id=" + id + ", name=" + name + ", message=" + message + "]";
	}
}
