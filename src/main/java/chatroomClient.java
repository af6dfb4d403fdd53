import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class chatroomClient extends JFrame implements ActionListener, Runnable { 
	private  static  final String IP = "127.0.0.1";
	private Socket socket; 
	private  JFrame frame;	 
	private JTextArea ta; 
	private JTextField tf ; 
	private JLabel lbl; 
	private  JPanel pnl; 
	private JPanel pnl2; 
	private JPanel pnl3;
	private String id;
	private JButton whisperbtn;
    private JButton sendbtn;
    private JButton exitbtn;
    private Object obj;
	ObjectInputStream ois;
	ObjectOutputStream oos;
   
    /**
     * The streams are the ones already used for login. From here on, run() is the reader of ois.
     */
    public chatroomClient (ObjectOutputStream oos, String id, ObjectInputStream ois) {
    	this.oos = oos;
    	this.ois = ois;
    	this.id = id;
        frame = new JFrame("TALKS_"); 
        pnl = new JPanel(); 
        pnl.setLayout(new BorderLayout());
       
        tf = new JTextField(30); 		// 채팅내용 입력하는곳.
        sendbtn = new JButton("전송");
        pnl.add(sendbtn,BorderLayout.EAST);
        pnl.add(tf,BorderLayout.CENTER);

        pnl2 = new JPanel(); 
        pnl2.setLayout(new BorderLayout()); 
        lbl = new JLabel("대화명 : \u1571 \u1571 "+id+" \u1571 \u1571");  	// 대화명 보여주는 라벨.   
        lbl.setBackground(Color.DARK_GRAY);
        pnl2.add(lbl,BorderLayout.WEST);
       
        whisperbtn = new JButton("귓 속 말");
        pnl2.add(whisperbtn,BorderLayout.EAST);
        
        pnl3=new JPanel();               //채팅방나가기 버튼 생성
        pnl3.setLayout(new BoxLayout(pnl3,BoxLayout.Y_AXIS)); //패널 컴포넌트 설정좀 하려고...
        exitbtn = new JButton("퇴장 하기");
        // BoxLayout sets the button's size and position itself, so these bounds are overridden.
        exitbtn.setBounds(343, 0, 110, 29);
        pnl3.add(exitbtn);
       
        ta= new JTextArea("",10,50);  	// 채팅창 텍스트 에어리어
        ta.setBackground(Color.ORANGE);
        JScrollPane scrl = new JScrollPane(ta, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        frame.add(pnl, BorderLayout.SOUTH);  //프레임 베치 컴포넌트 위치 설정좀 하려고.
        frame.add(pnl2, BorderLayout.NORTH);
        frame.add(scrl, BorderLayout.CENTER);
        // AFTER_LINE_ENDS is the same as LINE_END, which is the right edge in left-to-right text.
        frame.add(pnl3, BorderLayout.AFTER_LINE_ENDS);
        
        tf.addActionListener(this);
        sendbtn.addActionListener(this);
        exitbtn.addActionListener(this);
        whisperbtn.addActionListener(this);
        
        // The goodbye message is written before exit. A write failure is only printed, and the
        // process exits either way.
        frame.addWindowListener(new WindowAdapter() {    // title 의 x버튼(닫기버튼)이 눌려졌을때 실행할 메소드 지정.
            public void windowClosing(WindowEvent e) {
                try { 
                	oos.writeObject(new ClientProtocol("OUTCHAT",id+"님 나갔습니다.\n"));
                } catch (Exception e1) {
                    e1.printStackTrace();                   
                }     
                System.exit(0);
            }   
            
 			public void windowOpened(WindowEvent e)
			{
				tf.requestFocus();
			}
        });
       
               
        ta.setEditable(false); 
        // pack sizes the frame from preferred sizes: a 30-column field and a 10-row by 50-column
        // text area.
        frame.pack();
        frame.setResizable(false);                      
        frame.setVisible(true);

        try { 
            // The reader thread starts only after the frame is visible, so replies can be appended
            // to ta right away.
            Thread t = new Thread(this); 
            // Thread 시작하여 Runnable 인 this 의 run을 실행함. 
            t.start(); 
        } catch(Exception e) { 
            e.printStackTrace(); 
        }
    }

    /**
     * The Enter key in the field, the send button, the whisper button and the exit button all share
     * this listener. The event source decides which branch runs.
     */
    public void actionPerformed(ActionEvent e) { 
        obj = e.getSource(); 
        String msg = tf.getText();  
        if( obj == tf || obj == sendbtn || obj == whisperbtn ) { 
            // An empty field shows a warning and sends nothing. Text made only of spaces is still
            // sent.
            if(msg == null || msg.isEmpty()) { 
                JOptionPane.showMessageDialog(frame, "글을 입력하세요", "경고", JOptionPane.WARNING_MESSAGE); 
            } else { 
            	// A whisper goes to the id asked for here. A cancelled or empty id sends nothing.
            	String to = null;
            	if (obj == whisperbtn) {
            		to = JOptionPane.showInputDialog(frame, "귓속말 받을 아이디");
            		if (to == null || to.isEmpty()) {
            			return;
            		}
            	}
            	try {        

            		// Sent as "id : text". The line appears in ta only when the server echoes it
            		// back as CHAT_OK, or as WHISPER_OK for a whisper.
            		ClientProtocol chat = new ClientProtocol(to == null ? "CHAT" : "WHISPER", id +" : "+msg);
            		chat.setId(to);
            		oos.writeObject(chat);
            		// The field is cleared only when the write succeeded.
            		tf.setText("");
                } catch(Exception e2) {
                	e2.printStackTrace(); 
                }
            }   
        }else if(obj == exitbtn) {
        	try {        		
        		oos.writeObject(new ClientProtocol("OUTCHAT" , id+"님이 채팅방을 나갔습니다.\n"));
            } catch(Exception e3) {
            	e3.printStackTrace(); 
            }
            
            System.exit(0);
        }
    }

    /**
     * The receive loop runs until the first read exception. That covers a closed stream, a class
     * rejected by the filter, or a failed cast, since all are caught as Exception.
     */
    public void run() {
    	ServerProtocol resp = null;
    	boolean isStop = false;
        while(isStop==false) {  
        	System.out.println("!!");
            try {  
            	resp=(ServerProtocol)ois.readObject();         
            	System.out.println(resp);            
            } catch(Exception e) { 
                e.printStackTrace(); 
                SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(frame, "서버와 연결이 끊겼습니다.", "경고", JOptionPane.WARNING_MESSAGE));
                // 수신 루프 종료
                isStop=true; 
                // continue goes back to the loop test, which is now false, so resp is never used
                // after a failed read.
                continue;
            } 
            // OUTCHAT_OK ends the whole process.
            if (resp.getState().equals(ServerProtocol.OUTCHAT_OK)) {
            	 System.exit(0);
            	 ta.append(id+" 님이 종료했습니다."+"\n");
                 ta.setCaretPosition(ta.getDocument().getLength());
            } else if (resp.getState().equals(ServerProtocol.CHAT_OK) || resp.getState().equals(ServerProtocol.WHISPER_OK)) {
            	System.out.println("채팅 메세지 보냄 : " + resp.getMessage());
            	String line = resp.getMessage();
            	// ta is changed on the Swing event thread, not on this reader thread.
            	SwingUtilities.invokeLater(() -> {
            		ta.append(line+"\n"); 
            		ta.setCaretPosition(ta.getDocument().getLength());
            	});
            }
        } 
    }   
}
