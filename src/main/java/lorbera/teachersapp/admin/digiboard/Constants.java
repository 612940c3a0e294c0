/*
 * Holds the web service endpoints the screens post to. Each URL joins one of two base paths,
 * teacher or chat, with a script name. ChatPage fetches with urlgetConversationTeacher and posts
 * with urlSendMessage.
 */
package lorbera.teachersapp.admin.digiboard;

public class Constants {

	/**
	 * The URLs below are computed once, when the class initializes, so reassigning these non-final
	 * base paths later would not change them.
	 */
	static String CommonUrl = "http://schoolapp.example/ScoolApp/webservices/teacher/";
	static String CommonUrl_chat = "http://schoolapp.example/ScoolApp/webservices/s/";

	protected static final String urlRegistration = CommonUrl + "register.php";
	protected static final String urlLogIn = CommonUrl + "login.php";
	protected static final String urlForgotPassword = CommonUrl + "forgotpass.php";
	protected static final String urlattendance = CommonUrl + "std_detail.php";
	protected static final String urlsubject = CommonUrl + "all_subjects.php";
	protected static final String urldivision = CommonUrl + "division_list.php";
	protected static final String urlFinalAttendance = CommonUrl + "attend_insert_new.php";
	protected static final String urlUpdate = CommonUrl + "attend_update.php";
	protected static final String urlViewProfile = CommonUrl + "get_tprofile.php";
	protected static final String urlUpdateProfile = CommonUrl + "update_tprofile.php";
	protected static final String urlViewAttendance = CommonUrl + "get_attend.php";
	
	/**
	 * The four chat-related endpoints are built on the second base path.
	 */
	protected static final String urlgetConversationList = CommonUrl_chat + "getConversationList.php";
	protected static final String urlgetConversationTeacher = CommonUrl_chat + "getConversationMessage.php";
	protected static final String urlSendMessage = CommonUrl_chat + "addConversation.php";
	protected static final String urlAddUserForRemarks = CommonUrl_chat + "getStudent.php";
		
	
}
