/*
 * Drives the chat client end to end through its Swing windows against an in-memory ChatServer
 * started once for the whole class. open snapshots the showing frames with a title, runs an action
 * and polls for a frame that was not there before. click, type and close act on the event thread,
 * and answer dismisses whichever option-pane dialog appears and returns its message. Because the
 * server keeps members for the life of the JVM, each test signs up ids no other test uses.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Runs each job from Client.main against the server stand-in, through the windows it opens. */
class TalksTest {

	@BeforeAll
	static void startServer() throws Exception {
		System.setProperty("talks.host", "127.0.0.1");
		Thread server = new Thread(() -> {
			try {
				ChatServer.main(new String[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		// Daemon, so the endless accept loop does not keep the JVM alive after the tests.
		server.setDaemon(true);
		server.start();
		// A refused connect yields null, which keeps await polling until the server listens; the
		// probe connection's own server thread ends once the socket closes.
		await(() -> {
			try (Socket socket = new Socket("127.0.0.1", 7887)) {
				return true;
			} catch (IOException e) {
				return null;
			}
		});
	}

	@Test
	void mainWindowOpensSignInAndSignUpAndCloses() throws Exception {
		JFrame main = open("메인", () -> Client.main(new String[0]));
		open("로그인", () -> click(main, "로그인"));
		open("회원가입", () -> click(main, "회원가입"));
		click(main, "닫기");
		await(() -> !main.isDisplayable());
	}

	@Test
	void signUpNeedsEqualPasswordsAndAPassedCheck() throws Exception {
		JFrame main = open("메인", () -> Client.main(new String[0]));
		JFrame signUp = open("회원가입", () -> click(main, "회원가입"));
		// The two password texts differ, so sign-up is refused before the duplicate check is even
		// asked about.
		type(signUp, "carol", "pw", "carol", "other");
		click(signUp, "가입신청");
		assertEquals("비밀번호가 서로 달라요.", answer(null));
		type(signUp, "carol", "pw", "carol", "pw");
		click(signUp, "가입신청");
		assertEquals("중복체크해주세요.", answer(null));
		click(signUp, "중복확인");
		assertEquals("사용 가능한 아이디입니다.", answer(null));
		// Registers carol through a second main window, so this window's sign-up and re-check both
		// meet a taken id.
		signUp("carol");
		click(signUp, "가입신청");
		assertEquals("이미 사용중인 아이디입니다.", answer(null));
		click(signUp, "중복확인");
		assertEquals("이미 사용중인 아이디입니다.", answer(null));
		close(signUp);
		assertTrue(main.isShowing());
	}

	@Test
	void signInOpensTheChatOnlyWithTheRightPassword() throws Exception {
		JFrame signIn = open("로그인", () -> click(signUp("dave"), "로그인"));
		// Snapshot of chat windows already showing from other tests, to prove a failed sign-in
		// adds none.
		List<Frame> chats = frames("TALKS_");
		type(signIn, "dave", "wrong");
		click(signIn, "로그인");
		assertEquals("아이디 또는 비밀번호가 틀렸습니다.", answer(null));
		assertEquals(chats, frames("TALKS_"));
		type(signIn, "dave", "pw");
		JFrame chat = open("TALKS_", () -> click(signIn, "로그인"));
		assertTrue(all(chat, JLabel.class).get(0).getText().contains("dave"));
		close(signIn);
		assertTrue(chat.isShowing());
	}

	@Test
	void chatLinesReachEveryMemberAndEmptyOnesNone() throws Exception {
		JFrame erin = chat("erin"), frank = chat("frank");
		click(erin, "전송");
		assertEquals("글을 입력하세요", answer(null));
		type(erin, "hello");
		click(erin, "전송");
		await(() -> text(frank).contains("erin : hello") && text(erin).contains("erin : hello"));
		// An empty send must not reach frank as a blank line.
		assertFalse(text(frank).contains("erin : \n"));
	}

	@Test
	void aWhisperReachesOnlyTheRecipientAndTheSender() throws Exception {
		JFrame gina = chat("gina"), hank = chat("hank"), ivy = chat("ivy");
		type(gina, "psst");
		click(gina, "귓 속 말");
		// Types the recipient into the input dialog that the whisper button opens.
		answer("hank");
		// Once ivy sees this later line, the server has handled gina's earlier whisper too, since
		// it reads one connection's requests in order, so ivy's lack of psst is meaningful.
		type(gina, "done");
		click(gina, "전송");
		await(() -> text(ivy).contains("gina : done") && text(hank).contains("gina : psst") && text(gina).contains("gina : psst"));
		assertFalse(text(ivy).contains("psst"));
	}

	@Test
	void leavingTellsTheOthersAndEndsTheProcess() throws Exception {
		JFrame jack = chat("jack");
		// Runs this class's main in a child JVM on the same classpath, with its output in
		// target/leaver.log.
		Process kate = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "TalksTest").redirectErrorStream(true)
				.redirectOutput(new File("target/leaver.log")).start();
		await(() -> text(jack).contains("kate님이 채팅방을 나갔습니다."));
		assertTrue(kate.waitFor(10, TimeUnit.SECONDS));
		assertEquals(0, kate.exitValue());
	}

	/** The leaving member of the test above, in a JVM of its own: signs kate in and clicks 퇴장 하기. */
	public static void main(String[] args) throws Exception {
		System.setProperty("talks.host", "127.0.0.1");
		// click only queues the press on the event thread, so main returns at once; kate's process
		// must then end on its own.
		click(chat("kate"), "퇴장 하기");
	}

	/** Signs id up with password pw through a new main window and returns that window. */
	static JFrame signUp(String id) throws Exception {
		JFrame main = open("메인", () -> Client.main(new String[0]));
		JFrame signUp = open("회원가입", () -> click(main, "회원가입"));
		type(signUp, id, "pw", id, "pw");
		click(signUp, "중복확인");
		// The check result is dismissed unread because the id is fresh; the welcome message below
		// proves success.
		answer(null);
		click(signUp, "가입신청");
		assertEquals(id + "님 환영합니다^^", answer(null));
		return main;
	}

	/** Signs a new member up and in, and returns its chat window. */
	static JFrame chat(String id) throws Exception {
		JFrame signIn = open("로그인", () -> click(signUp(id), "로그인"));
		type(signIn, id, "pw");
		return open("TALKS_", () -> click(signIn, "로그인"));
	}

	static List<Frame> frames(String title) {
		// Only showing frames count, so a closed or disposed window is never returned again.
		return Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f.getTitle().equals(title))
				.collect(Collectors.toList());
	}

	/** Runs action and returns the window with that title that it opened. */
	static JFrame open(String title, Action action) throws Exception {
		List<Frame> before = frames(title);
		action.run();
		// Frames already showing before the action are excluded; the first new one wins.
		return (JFrame) await(() -> frames(title).stream().filter(f -> !before.contains(f)).findFirst().orElse(null));
	}

	interface Action {
		void run() throws Exception;
	}

	static void click(Container window, String text) {
		// invokeLater keeps a modal dialog opened by the click from blocking the test thread,
		// which is why answer polls for dialogs; get throws if no button has this text.
		JButton button = all(window, JButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Fills the window's text fields in the order they were added. */
	static void type(Container window, String... texts) throws Exception {
		// invokeAndWait makes the texts land before the next queued click; more texts than fields
		// throws.
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = all(window, JTextField.class);
			for (int i = 0; i < texts.length; i++) {
				fields.get(i).setText(texts[i]);
			}
		});
	}

	/** Closes the window by its title bar. */
	static void close(Window window) throws Exception {
		// WINDOW_CLOSING goes through the window's own close handling rather than disposing it
		// directly.
		SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
	}

	static String text(Container chat) {
		return all(chat, JTextArea.class).get(0).getText();
	}

	/** Waits for the open dialog, types input where it asks for some, clicks OK and returns its message. */
	static Object answer(String input) throws Exception {
		// The first option pane found in any showing dialog is taken.
		JOptionPane pane = await(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog)
				.flatMap(w -> all(w, JOptionPane.class).stream()).findFirst().orElse(null));
		SwingUtilities.invokeAndWait(() -> {
			// Message dialogs have no text field, so input only matters for input dialogs.
			all(pane, JTextField.class).forEach(f -> f.setText(input));
			// The first button is taken as OK.
			all(pane, JButton.class).get(0).doClick();
		});
		return pane.getMessage();
	}

	static <T> List<T> all(Container container, Class<T> type) {
		// Depth first with each parent before its children, so results follow the order components
		// were added.
		List<T> found = new ArrayList<>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}

	/** Polls for up to ten seconds until found gives something other than null or false. */
	static <T> T await(Supplier<T> found) throws InterruptedException {
		// 100 polls of 100 ms each give the ten seconds.
		for (int i = 0; i < 100; i++) {
			T value = found.get();
			// Treating false like null lets boolean conditions and lookups share this loop.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(100);
		}
		// fail throws, so this return only satisfies the generic return type.
		return fail("timed out");
	}
}
