/*
 * Stand-in for the school's web service (ScoolApp/webservices), which can't be had here.
 * A JDK-only HTTP server: it loads one school from a plain data file (school.txt beside it),
 * keeps attendance and messages in memory and computes every reply from that data.
 *
 *   java stubs/SchoolServer.java <port> <data file>
 *
 * A JVM that runs the app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

public class SchoolServer {

    final List<Map<String, String>> teachers = new ArrayList<>();
    final List<Map<String, String>> students = new ArrayList<>();
    final Map<String, List<String>> subjects = new HashMap<>();
    final List<Map<String, String>> attendance = new ArrayList<>();
    final Set<String> attendanceTaken = new LinkedHashSet<>();
    final List<Map<String, String>> messages = new ArrayList<>();

    static final String[] TEACHER = {"teacher_id", "school_id", "username", "email", "password", "address", "mobile"};
    static final String[] STUDENT = {"std_id", "school_id", "standard", "division", "roll_no", "std_name", "parent_id", "parent_name"};
    static final String[] ATTENDANCE = {"school_id", "teacher_id", "std_id", "standard", "division", "roll_no", "std_name", "status", "subject", "date", "flag"};

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("School stand-in serving on port " + server.getAddress().getPort());
    }

    /** Starts the stand-in on the port (0 for a free one) with the school of the data file. */
    public static HttpServer start(int port, String dataFile) throws IOException {
        SchoolServer school = new SchoolServer();
        school.load(Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Map<String, Function<Map<String, String>, String>> calls = new LinkedHashMap<>();
        calls.put("teacher/login.php", school::login);
        calls.put("teacher/forgotpass.php", school::forgotPassword);
        calls.put("teacher/division_list.php", school::divisions);
        calls.put("teacher/all_subjects.php", school::subjects);
        calls.put("teacher/std_detail.php", school::classList);
        calls.put("teacher/attend_insert_new.php", school::insertAttendance);
        calls.put("teacher/get_attend.php", school::getAttendance);
        calls.put("teacher/get_tprofile.php", school::profile);
        calls.put("teacher/update_tprofile.php", school::updateProfile);
        calls.put("s/getConversationList.php", school::conversations);
        calls.put("s/getConversationMessage.php", school::conversation);
        calls.put("s/addConversation.php", school::addMessage);
        calls.put("s/getStudent.php", school::studentsWithParents);
        for (Map.Entry<String, Function<Map<String, String>, String>> call : calls.entrySet()) {
            server.createContext("/ScoolApp/webservices/" + call.getKey(), new Call(school, call.getValue()));
        }
        server.start();
        return server;
    }

    void load(List<String> lines) {
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].equals("teacher")) {
                teachers.add(record(TEACHER, Arrays.copyOfRange(f, 1, f.length)));
            } else if (f[0].equals("student")) {
                students.add(record(STUDENT, Arrays.copyOfRange(f, 1, f.length)));
            } else if (f[0].equals("subjects")) {
                subjects.put(f[1] + "|" + f[2] + "|" + f[3], Arrays.asList(f[4].split(",")));
            } else {
                throw new IllegalArgumentException("Unknown record: " + line);
            }
        }
    }

    static Map<String, String> record(String[] names, String[] values) {
        if (names.length != values.length) {
            throw new IllegalArgumentException("Expected " + names.length + " fields: " + String.join("|", values));
        }
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i++) {
            r.put(names[i], values[i]);
        }
        return r;
    }

    // ---- teacher/ ----

    String login(Map<String, String> p) {
        Map<String, String> teacher = find(teachers, "email", p.get("emailId"));
        if (teacher != null && teacher.get("password").equals(p.get("password"))) {
            return reply("11", "Login successful", "school_id", q(teacher.get("school_id")), "teacher_id", q(teacher.get("teacher_id")));
        }
        if (teacher != null) {
            return reply("01", "Wrong password");
        }
        return find(teachers, "password", p.get("password")) != null
                ? reply("10", "This email is not registered")
                : reply("00", "Wrong email and password");
    }

    String forgotPassword(Map<String, String> p) {
        Map<String, String> teacher = find(teachers, "email", p.get("email"));
        if (teacher == null) {
            return reply("0", "This email is not registered");
        }
        System.out.println("Mail to " + teacher.get("email") + ": your password is " + teacher.get("password"));
        return reply("1", "Your password has been sent to " + teacher.get("email"));
    }

    String divisions(Map<String, String> p) {
        Set<String> divisions = new TreeSet<>();
        for (Map<String, String> s : of(p, "school_id", "standard")) {
            if (!s.get("division").equals("0")) {
                divisions.add(s.get("division"));
            }
        }
        return divisions.isEmpty() ? reply("2", "No division") : reply("1", "Divisions found", "list", array(new ArrayList<>(divisions)));
    }

    String subjects(Map<String, String> p) {
        List<String> list = subjects.get(p.get("school_id") + "|" + p.get("standard") + "|" + p.get("division"));
        return list == null ? reply("2", "No subject") : reply("1", "Subjects found", "list", array(list));
    }

    String classList(Map<String, String> p) {
        List<Map<String, String>> list = of(p, "school_id", "standard", "division");
        list.sort(Comparator.comparingInt(s -> Integer.parseInt(s.get("roll_no"))));
        return reply(list.isEmpty() ? "0" : "1", list.isEmpty() ? "No student found" : "Students found",
                "list", objects(list, "roll_no", "std_name", "std_id", "standard", "school_id", "division"));
    }

    String insertAttendance(Map<String, String> p) {
        String key = String.join("|", p.get("school_id"), p.get("standard"), p.get("division"), p.get("date"), p.get("subject"), p.get("flag"));
        if (attendanceTaken.contains(key)) {
            return reply("0", "Attendance is already taken for this class and date");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            for (List<String> tuple : tuples(p.get("attend_string"))) {
                rows.add(record(ATTENDANCE, tuple.toArray(new String[0])));
            }
        } catch (RuntimeException e) {
            return reply("0", "Invalid attendance: " + e.getMessage());
        }
        if (rows.isEmpty()) {
            return reply("0", "No attendance given");
        }
        attendanceTaken.add(key);
        attendance.addAll(rows);
        return reply("1", "Attendance submitted successfully");
    }

    /** Reads ('v','v',...,NOW()),(...) into the quoted values of each tuple; '' in a value is one '. */
    static List<List<String>> tuples(String text) {
        List<List<String>> tuples = new ArrayList<>();
        int i = 0;
        while (text != null && i < text.length()) {
            if (text.charAt(i) != '(') {
                throw new IllegalArgumentException("'(' expected at " + i);
            }
            List<String> values = new ArrayList<>();
            i++;
            while (text.charAt(i) == '\'') {
                int end = text.indexOf('\'', i + 1);
                while (text.startsWith("''", end)) {
                    end = text.indexOf('\'', end + 2);
                }
                values.add(text.substring(i + 1, end).replace("''", "'"));
                i = end + 2;
            }
            if (!text.startsWith("NOW())", i)) {
                throw new IllegalArgumentException("NOW()) expected at " + i);
            }
            i += 6;
            if (i < text.length() && text.charAt(i++) != ',') {
                throw new IllegalArgumentException("',' expected at " + (i - 1));
            }
            tuples.add(values);
        }
        return tuples;
    }

    String getAttendance(Map<String, String> p) {
        List<Map<String, String>> list = of(attendance, p, "school_id", "standard", "division", "date", "subject", "flag");
        return list.isEmpty() ? reply("0", "No attendance found")
                : reply("1", "Attendance found", "list", objects(list, "roll_no", "std_name", "std_id", "status"));
    }

    String profile(Map<String, String> p) {
        Map<String, String> teacher = find(teachers, "teacher_id", p.get("user_id"));
        return teacher == null ? reply("0", "No such teacher")
                : reply("1", "Profile found", "list", objects(List.of(teacher), "username", "address", "email", "mobile", "password"));
    }

    String updateProfile(Map<String, String> p) {
        Map<String, String> teacher = find(teachers, "teacher_id", p.get("user_id"));
        if (teacher == null) {
            return reply("0", "No such teacher");
        }
        for (String field : new String[] {"username", "address", "email", "mobile", "password"}) {
            if (p.containsKey(field)) {
                teacher.put(field, p.get(field));
            }
        }
        return reply("1", p.containsKey("password") ? "Password changed successfully" : "Profile updated successfully");
    }

    // ---- s/ ----

    String conversations(Map<String, String> p) {
        Map<String, Map<String, String>> rows = new LinkedHashMap<>();
        for (Map<String, String> m : of(messages, p, "school_id", "teacher_id")) {
            Map<String, String> student = find(students, "std_id", m.get("student_id"));
            if (student != null) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("parent_id", m.get("parent_id"));
                row.put("username", student.get("parent_name"));
                row.put("std_name", student.get("std_name"));
                row.put("standard", student.get("standard"));
                row.put("division", student.get("division"));
                row.put("student_id", student.get("std_id"));
                rows.put(m.get("student_id") + "|" + m.get("parent_id"), row);
            }
        }
        return rows.isEmpty() ? reply("0", "No conversation found")
                : reply("1", "Conversations found", "list", objects(new ArrayList<>(rows.values()), "parent_id", "username", "std_name", "standard", "division", "student_id"));
    }

    String conversation(Map<String, String> p) {
        List<Map<String, String>> list = of(messages, p, "school_id", "teacher_id", "student_id", "parent_id");
        return reply(list.isEmpty() ? "0" : "1", list.isEmpty() ? "No message found" : "Messages found",
                "list", objects(list, "message", "sent_by", "insert_date"));
    }

    String addMessage(Map<String, String> p) {
        String text = p.getOrDefault("message", "").trim();
        if (text.isEmpty()) {
            return reply("0", "Message is empty");
        }
        Map<String, String> m = new LinkedHashMap<>();
        for (String field : new String[] {"school_id", "teacher_id", "student_id", "parent_id", "sent_by"}) {
            m.put(field, p.getOrDefault(field, ""));
        }
        m.put("message", text);
        m.put("insert_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        messages.add(m);
        return reply("1", "Message sent");
    }

    String studentsWithParents(Map<String, String> p) {
        List<Map<String, String>> list = of(p, "school_id", "standard", "division");
        return list.isEmpty() ? reply("0", "No student found")
                : reply("1", "Students found", "list", objects(list, "std_name", "std_id", "standard", "school_id", "division", "parent_name", "parent_id"));
    }

    // ---- helpers ----

    static Map<String, String> find(List<Map<String, String>> rows, String field, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    List<Map<String, String>> of(Map<String, String> p, String... fields) {
        return of(students, p, fields);
    }

    /** The rows whose fields all equal the posted values of the same names. */
    static List<Map<String, String>> of(List<Map<String, String>> rows, Map<String, String> p, String... fields) {
        List<Map<String, String>> found = new ArrayList<>();
        next:
        for (Map<String, String> row : rows) {
            for (String field : fields) {
                if (!row.get(field).equals(p.get(field))) {
                    continue next;
                }
            }
            found.add(row);
        }
        return found;
    }

    static String reply(String code, String status, String... more) {
        StringBuilder json = new StringBuilder("{\"code\":").append(q(code)).append(",\"status\":").append(q(status));
        for (int i = 0; i < more.length; i += 2) {
            json.append(',').append(q(more[i])).append(':').append(more[i + 1]);
        }
        return json.append('}').toString();
    }

    static String array(List<String> values) {
        StringBuilder json = new StringBuilder("[");
        for (String v : values) {
            json.append(json.length() > 1 ? "," : "").append(q(v));
        }
        return json.append(']').toString();
    }

    static String objects(List<Map<String, String>> rows, String... fields) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 0; i < fields.length; i++) {
                json.append(i > 0 ? "," : "").append(q(fields[i])).append(':').append(q(row.get(fields[i])));
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    static String q(String s) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    /** One web service file: reads the posted form and answers with the call's JSON. */
    static class Call implements HttpHandler {
        final Object lock;
        final Function<Map<String, String>, String> call;

        Call(Object lock, Function<Map<String, String>, String> call) {
            this.lock = lock;
            this.call = call;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            String reply;
            synchronized (lock) {
                reply = call.apply(form);
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
