import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the TALKS_ chat server, which is not part of this project. It keeps the members in
 * memory, answers the duplicate check, the sign-up and the sign-in, and relays the chat to every
 * connection that has signed in. Start: java -cp target/classes:target/test-classes ChatServer [port]
 */
public class ChatServer extends Thread {
	private static final Map<String, ClientProtocol> members = new HashMap<>();
	private static final Set<ChatServer> chat = new LinkedHashSet<>();
	private Socket socket;
	private ObjectOutputStream oos;
	private String id;

	public ChatServer(Socket socket) {
		this.socket = socket;
	}

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 7887);
		while (true) {
			new ChatServer(server.accept()).start();
		}
	}

	public void run() {
		try {
			// Output first, as in Client.main, so that neither side waits on the other's header.
			oos = new ObjectOutputStream(socket.getOutputStream());
			ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
			while (true) {
				ClientProtocol req = (ClientProtocol) ois.readObject();
				// One request at a time over all connections, so writes to a connection never
				// interleave.
				synchronized (members) {
					handle(req);
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			System.out.println("--연결 종료-- " + id);
		}
		synchronized (members) {
			chat.remove(this);
		}
	}

	private void handle(ClientProtocol req) {
		String state = req.getState();
		if (state.equals("SIGHCHECKQ")) {
			send(members.containsKey(req.getMessage())
					? new ServerProtocol(ServerProtocol.SIGH_UP_CHECK_FAILED, "이미 사용중인 아이디입니다.")
					: new ServerProtocol(ServerProtocol.SIGH_UP_CHECK_OK, "사용 가능한 아이디입니다."));
		} else if (state.equals("SIGHUPQ")) {
			send(members.putIfAbsent(req.getId(), req) == null
					? new ServerProtocol(ServerProtocol.SIGHI_UP_OK, req.getId() + "님 가입 완료")
					: new ServerProtocol(ServerProtocol.SIGHI_UP_FAILED, "이미 사용중인 아이디입니다."));
		} else if (state.equals(SignIn.SIGH_IN_REQ)) {
			ClientProtocol member = members.get(req.getId());
			if (member != null && member.getPassword().equals(req.getPassword())) {
				id = req.getId();
				chat.add(this);
				send(new ServerProtocol(ServerProtocol.SIGH_IN_OK, id + "님 로그인"));
			} else {
				send(new ServerProtocol(ServerProtocol.SIGH_IN_FAILED, "아이디 또는 비밀번호가 틀렸습니다."));
			}
		} else if (state.equals("CHAT")) {
			toChat(new ServerProtocol(ServerProtocol.CHAT_OK, req.getMessage()));
		} else if (state.equals("OUTCHAT")) {
			send(new ServerProtocol(ServerProtocol.OUTCHAT_OK, req.getMessage()));
			chat.remove(this);
			toChat(new ServerProtocol(ServerProtocol.CHAT_OK, req.getMessage()));
		} else if (state.equals("WHISPER")) {
			boolean found = false;
			for (ChatServer c : chat) {
				if (c.id.equals(req.getId())) {
					found = true;
					if (c != this) {
						c.send(new ServerProtocol(ServerProtocol.WHISPER_OK, req.getMessage()));
					}
				}
			}
			send(new ServerProtocol(ServerProtocol.WHISPER_OK,
					found ? req.getMessage() : req.getId() + "님은 채팅방에 없습니다."));
		}
	}

	private void toChat(ServerProtocol resp) {
		for (ChatServer c : chat) {
			c.send(resp);
		}
	}

	private void send(ServerProtocol resp) {
		try {
			oos.writeObject(resp);
			oos.flush();
		} catch (IOException e) {
			// A closed peer leaves the chat when its own reader ends.
		}
	}
}
