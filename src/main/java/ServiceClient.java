/*
 * Writes request objects to the shared output stream. Each method writes and then flushes, so the
 * request leaves before the caller blocks reading its reply. An IOException is only printed, so
 * the caller still goes on to read.
 */
import java.io.IOException;
import java.io.ObjectOutputStream;

// 서버 쪽에 요청을 전달해주는 클래스
public class ServiceClient {
	private ObjectOutputStream oos;

	public ServiceClient(ObjectOutputStream oos) {
		this.oos = oos;
	}
	// Request 보내는 메소드
	 public void singUp(ClientProtocol singup) { 
		 try {  
			 oos.writeObject(singup);
			 oos.flush();
		 } catch(IOException e) { 
			 e.printStackTrace();
		 }
		 
	}

	public void singIn(ClientProtocol singIn) {
		try {
			oos.writeObject(singIn);
			oos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	 public void lookId(ClientProtocol lookid) { 
		 try { 
			 System.out.println(lookid+" lookid");
			 oos.writeObject(lookid);
			 oos.flush();
		 }catch(IOException e) { 
			 e.printStackTrace(); 
		 } 
	}

}
