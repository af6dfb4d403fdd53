/*
 * Connects to the chat server and shows a start window whose buttons open the sign-in or sign-up
 * window. main opens one socket with one object stream in each direction and hands the pair to
 * Client. Client passes the same pair to every window it opens, so all of them write requests and
 * read replies on one connection, matched only by their order.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Client extends JFrame {
	private JPanel lPanel;
	private JButton login;
	private JButton register;
	private JButton exit;
	private JLabel lLogin;

	private ObjectOutputStream oos;
	private ObjectInputStream ois;
	public boolean id = true;

	public boolean isId() {
		return id;
	}

	public Client(ObjectOutputStream oos, ObjectInputStream ois) {
		super("메인");

		this.oos = oos;
		this.ois = ois;
		
		super.setResizable(true);
		setSize(300, 400);
		setLocationRelativeTo(null);

		lPanel = new JPanel();
		// GridLayout fills cells in the order they are added, so the title label takes the top row
		// and the button panel the bottom one.
		lPanel.setLayout(new GridLayout(2, 1, 10, 5));
		setContentPane(lPanel);

		lLogin = new JLabel("TALKS_");
		lLogin.setForeground(Color.GREEN);
		lLogin.setFont(new Font("Serif", Font.BOLD, 50));
		lLogin.setHorizontalAlignment(SwingConstants.CENTER);
		lLogin.setPreferredSize(new Dimension(120, 120));
		lPanel.add(lLogin, BorderLayout.NORTH);

		JPanel btnMain = new JPanel(new GridLayout(3, 1, 10, 5));

		login = new JButton("로그인");
		btnMain.add(login);
		register = new JButton("회원가입");
		btnMain.add(register);
		exit = new JButton("닫기");
		btnMain.add(exit);
		lPanel.add(btnMain);

		// Closing by the title bar ends the whole program, while the close button below only
		// disposes this frame.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setVisible(true);
		
		login.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					new SignIn(oos,ois);
			}
		});
		register.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new SignUp(oos,ois);
			}
		});
		
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	public static void main(String[] args) {
		System.out.println("--클라이언트 접속--");
		try {
			Socket socket = new Socket(System.getProperty("talks.host", "192.168.0.99"), 7887);
			// The output stream is made first so its header goes out at once, because the
			// ObjectInputStream constructor blocks until the server's header arrives.
			ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
			ObjectInputStream ois = new ObjectInputStream(socket.getInputStream());
			// Set before any readObject call: only ServerProtocol and String may be deserialized,
			// and every other class is rejected.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("ServerProtocol;java.lang.String;!*"));
			new Client(oos,ois);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
