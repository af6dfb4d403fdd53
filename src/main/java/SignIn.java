/*
 * A login window whose button sends the id and password as a sign-in request, then reads one reply
 * from the shared input stream on the Swing event thread. An OK state opens the chat room on the
 * same streams under the typed id, and a failed state shows the server's message. Any other state
 * does nothing, and the window stays open in each case.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SignIn extends JFrame {
	private JPanel lPanel;
	private JLabel lLogin;
	private JLabel lId;
	private JLabel lPassword;
	private JTextField tId;
	private JPasswordField tPassword;
	private JButton logins;
	private JButton exit;
	private ObjectOutputStream oos;
	private ObjectInputStream ois;
	public static final String SIGH_IN_REQ = "SIGHINQ";
	/**
	 * The reply's state is compared with these, so their values must match ServerProtocol's
	 * sign-in codes.
	 */
	public static final String SIGH_IN_OK = "SIGHINP";
	public static final String SIGH_IN_FAILED = "SIGHINF";
	public boolean key = true;
	private Socket socket;

	public boolean isKey() {
		return key;
	}

	public SignIn(ObjectOutputStream oos, ObjectInputStream ois) {
		this.oos = oos;
		this.ois = ois;
		// Writes go through the same oos this window keeps, so the request and the reply read
		// below use one connection.
		ServiceClient service = new ServiceClient(oos);

		setTitle("로그인");
		super.setResizable(true);
		setSize(300, 400);
		setLocationRelativeTo(null);

		lPanel = new JPanel();
		lPanel.setLayout(new BorderLayout());
		setContentPane(lPanel);

		lLogin = new JLabel("TALKS_");
		lLogin.setForeground(Color.GREEN);
		lLogin.setFont(new Font("Serif", Font.BOLD, 50));
		lLogin.setHorizontalAlignment(SwingConstants.CENTER);
		lLogin.setPreferredSize(new Dimension(120, 120));
		lPanel.add(lLogin, BorderLayout.NORTH);

		// A two by two grid filled in add order: the id label and field form the first row, the
		// password label and field the second.
		JPanel Main = new JPanel(new GridLayout(2, 2, 15, 15));

		lId = new JLabel("아이디");
		lId.setFont(new Font("Serif", Font.BOLD, 15));
		lId.setHorizontalAlignment(SwingConstants.CENTER);
		Main.add(lId);
		tId = new JTextField();
		tId.setColumns(10);
		Main.add(tId);
		lPassword = new JLabel("비밀번호");
		lPassword.setFont(new Font("Serif", Font.BOLD, 15));
		lPassword.setHorizontalAlignment(SwingConstants.CENTER);
		Main.add(lPassword);
		tPassword = new JPasswordField();
		tPassword.setColumns(10);
		Main.add(tPassword);
		lPanel.add(Main, BorderLayout.WEST);

		JPanel btnMain = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 70));

		logins = new JButton("로그인");
		btnMain.add(logins);
		exit = new JButton("닫기");
		btnMain.add(exit);
		lPanel.add(btnMain, BorderLayout.SOUTH);

		logins.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ServerProtocol resp = null;
				// getText of the password field yields the password as a String for the request.
				ClientProtocol request = new ClientProtocol(SIGH_IN_REQ, tId.getText(), tPassword.getText());
				service.singIn(request);
				try {
					// Blocks the event thread until the server answers. Because every window
					// shares ois, the next object read is taken as this request's reply.
					resp = (ServerProtocol) ois.readObject();
					if (resp.getState().equals(SIGH_IN_OK)) {
						// 로그인 성공시....
						new chatroomClient(oos, tId.getText(), ois);
					} else if (resp.getState().equals(SIGH_IN_FAILED)) {
						// 로긴실패
					JOptionPane.showMessageDialog(null, resp.getMessage());
					}
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					// A broken connection shows a dialog, while a ClassNotFoundException is only
					// printed.
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, "서버와 연결이 끊겼습니다.");
				}
			}
		});

		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only this login window closes, and the start window stays open.
				dispose();
			}
		});
		// Closing by the title bar disposes only this window, like the close button.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}
}
