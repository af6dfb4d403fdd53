import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class SignUp extends JFrame {
	private JPanel rPanel;
	private JLabel rLabel1;
	private JLabel rLabel2;
	private JLabel rId;
	private JLabel rPassword;
	private JLabel rName;
	private JTextField ID;
	private JTextField NAME;
	private JButton rButton;
	private JPasswordField PASSWORD;
	private JPasswordField PWCHK;

	public boolean id = true;

	public boolean isId() {
		return id;
	}
	private ServiceClient service;

	/**
	 * This flag is set only by the duplicate-check reply, for the id kept in checkedId, and must be
	 * true before a sign-up request is sent.
	 */
	private boolean idcheck= false;
	private String checkedId;
	
	public SignUp(ObjectOutputStream oos, ObjectInputStream ois) {
		service = new ServiceClient(oos);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 384, 663);
		rPanel = new JPanel();
		rPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(rPanel);
		// With no layout manager every component needs explicit pixel bounds inside the 384x663
		// frame.
		rPanel.setLayout(null);

		JLabel rId = new JLabel("아이디");
		rId.setBounds(40, 177, 82, 21);
		rPanel.add(rId);

		JLabel rPassword = new JLabel("비밀번호");
		rPassword.setBounds(40, 310, 82, 21);
		rPanel.add(rPassword);

		JLabel rName = new JLabel("이름");
		rName.setBounds(40, 450, 82, 21);
		rPanel.add(rName);

		ID = new JTextField();
		ID.setBounds(127, 174, 214, 27);
		rPanel.add(ID);
		ID.setColumns(10);

		PASSWORD = new JPasswordField();
		PASSWORD.setColumns(10);
		PASSWORD.setBounds(127, 307, 214, 27);
		rPanel.add(PASSWORD);

		NAME = new JTextField();
		NAME.setColumns(10);
		NAME.setBounds(127, 447, 214, 27);
		rPanel.add(NAME);

		JButton btnCheck = new JButton("중복확인");
		btnCheck.setBounds(236, 216, 105, 29);
		rPanel.add(btnCheck);

		JLabel rLabel1 = new JLabel("※아이디는 닉네임으로 사용됩니다.");
		rLabel1.setForeground(Color.RED);
		rLabel1.setBounds(40, 260, 326, 21);
		rPanel.add(rLabel1);

		JButton rButton = new JButton("가입신청");
		rButton.setBounds(211, 563, 129, 29);
		rPanel.add(rButton);

		JLabel rLabel2 = new JLabel("TALKS_");
		rLabel2.setForeground(Color.GREEN);
		rLabel2.setFont(new Font("Serif", Font.BOLD, 50));
		rLabel2.setBounds(100, 31, 241, 131);
		rPanel.add(rLabel2);

		JLabel rPassword_1 = new JLabel("비번확인");
		rPassword_1.setBounds(40, 379, 82, 21);
		rPanel.add(rPassword_1);

		PWCHK = new JPasswordField();
		PWCHK.setColumns(10);
		PWCHK.setBounds(127, 376, 214, 27);
		rPanel.add(PWCHK);

		btnCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ServerProtocol resp = null;
				// The request carries only the id.
				ClientProtocol request = new ClientProtocol("SIGHCHECKQ", ID.getText());
				System.out.println(ID.getText());
				service.lookId(request);
				try {
					// This blocking read on the event thread freezes the window until the server
					// answers. The object read must be the reply to this request.
					resp = (ServerProtocol) ois.readObject();
					if (resp.getState().equals(ServerProtocol.SIGH_UP_CHECK_OK)) {
						// 중복확인 통과시 ....
						JOptionPane.showMessageDialog(null,resp.getMessage());
						idcheck = true;
						checkedId = request.getMessage();
					} else if (resp.getState().equals(ServerProtocol.SIGH_UP_CHECK_FAILED)) {
						// 중복확인 실패시 ....
						JOptionPane.showMessageDialog(null,resp.getMessage());
						// A failed check resets the flag, so an earlier pass does not carry over
						// to the next attempt.
						idcheck=false;
						
					}
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, "서버와 연결이 끊겼습니다.");
				}
			}
		});

		rButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Both rules must hold: the two password fields are equal and the id has passed
				// the check. If both fail, only the password mismatch is reported. The missing
				// check is reported only once the passwords match. An id edited after the check
				// needs a new check.
				if (!ID.getText().equals(checkedId)) {
					idcheck = false;
				}
				if (PASSWORD.getText().equals(PWCHK.getText())&&idcheck) {
					ClientProtocol request = new ClientProtocol("SIGHUPQ", ID.getText(), PASSWORD.getText(),
							NAME.getText());
					// The welcome dialog and dispose follow only the server's OK reply.
					service.singUp(request);
					try {
						ServerProtocol resp = (ServerProtocol) ois.readObject();
						if (resp.getState().equals(ServerProtocol.SIGHI_UP_OK)) {
							JOptionPane.showMessageDialog(null, ID.getText()+"님 환영합니다^^");
							dispose();
						} else if (resp.getState().equals(ServerProtocol.SIGHI_UP_FAILED)) {
							JOptionPane.showMessageDialog(null, resp.getMessage());
						}
					} catch (ClassNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(null, "서버와 연결이 끊겼습니다.");
					}
					

				}else if(!PASSWORD.getText().equals(PWCHK.getText())){
					JOptionPane.showMessageDialog(null, "비밀번호가 서로 달라요.");
				}else if(!idcheck) {
					JOptionPane.showMessageDialog(null, "중복체크해주세요.");
				}
					
					}
		});
		showGUI();
	}



	private void showGUI() {
		setResizable(false);
		// Closing this window with the title bar disposes only this window.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
		setTitle("회원가입");
	}
}
