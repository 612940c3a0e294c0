/*
 * Plain holder of user fields, all public strings, which the constructor sets to empty so none
 * starts as null.
 */
package lorbera.teachersapp.admin.digiboard;

public class UserDetails {
    public String user_id;
    public String name;
    public String email;
    public String mobile;
    public String country;
    public String chatsend_id2;
    public String message;

    public String image;

    public String date_time;

    public UserDetails() {
        user_id = "";
        name = "";
        email = "";
        mobile = "";
        country = "";
        chatsend_id2 = "";
        image = "";
        date_time = "";
        message = "";
    }

}
