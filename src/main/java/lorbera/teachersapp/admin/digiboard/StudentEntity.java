/*
 * Holds one student's data as public string fields with matching getters and setters, plus a
 * private selection flag. Some fields start with defaults instead of null: Attendance "A",
 * division "0", status "u", and empty parent, date, sender and teacher fields. SelectUser sets
 * only name, id, standard, school, division and parent fields from each JSON item, so the rest
 * keep these defaults there.
 */
package lorbera.teachersapp.admin.digiboard;

public class StudentEntity {

	public String roll_no = null;
	public String message;
	public String std_name = null;
	public String Attendance = "A";
	public String std_id = null;
	public String standard = null;
	public String division = "0";
	public String status = "u";
	public String school_list = null;
	public String admin_id = null;
	public String school_id = null;
	public String parent_name = "";
	public String parent_id = "";
	public String date = "";
	public String sent_by = "";
	public String teacher_id = "";

	/**
	 * Private unlike the other fields, so only isSelected and setSelected reach it; it starts
	 * false.
	 */
	private boolean selected;

	/**
	 * Both roll number accessors are lowercase, unlike the others, so callers must use setroll_no
	 * and getroll_no exactly.
	 */
	public void setroll_no(String roll_no) {
		this.roll_no = roll_no;
	}

	public String getroll_no() {
		return roll_no;
	}

	public void setStd_name(String std_name) {
		this.std_name = std_name;
	}

	public String getStd_name() {
		return std_name;
	}


	public void setStd_id(String std_id) {
		this.std_id = std_id;
	}

	public String getStd_id() {
		return std_id;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getStandard() {
		return standard;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public String getDivision() {
		return division;
	}


	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSchool_list(String school_list) {
		this.school_list = school_list;
	}
	public String getSchool_list() {
		return school_list;
	}

	public void setAdmin_id(String admin_id) {
		this.admin_id = admin_id;
	}

	public String getAdmin_id() {
		return admin_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}

	public String getParent_name() {
		return parent_name;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessage() {
		return message;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setSent_by(String sent_by) {
		this.sent_by = sent_by;
	}

	public String getDate() {
		return date;
	}

	public String getSent_by() {
		return sent_by;
	}

	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getTeacher_id() {
		return teacher_id;
	}
}
