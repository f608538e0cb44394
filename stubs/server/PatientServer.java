// Stand-in for the hospital server's findpatientByDoctorId, which can't be had here: serves the
// patients of a doctor from a data file, one patient a line, tab-separated: doctorId,
// annularUserName, name, sex, age, idCard, phoneNo.
// Run: java stubs/server/PatientServer.java <port> <data file>
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class PatientServer {
    private static final String[] KEYS = {"annularUserName", "name", "sex", "age", "idCard", "phoneNo"};

    public static void main(String[] args) throws Exception {
        List<String> lines = Files.readAllLines(Path.of(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/php/mobile/management/php/sys/user/MobileUser/findpatientByDoctorId", exchange -> {
            String doctorId = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("doctorId=")) {
                    doctorId = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
                }
            }
            StringBuilder json = new StringBuilder("{\"responseCode\":\"");
            if (doctorId.isEmpty()) {
                json.append("0\"}");
            } else {
                json.append("1\",\"datas\":[");
                for (String line : lines) {
                    String[] row = line.split("\t", -1);
                    if (!row[0].equals(doctorId)) {
                        continue;
                    }
                    json.append(json.charAt(json.length() - 1) == '}' ? ",{" : "{");
                    for (int i = 0; i < KEYS.length; i++) {
                        String value = row[i + 1].replace("\\", "\\\\").replace("\"", "\\\"");
                        json.append(i > 0 ? "," : "").append('"').append(KEYS[i]).append("\":\"").append(value).append('"');
                    }
                    json.append('}');
                }
                json.append("]}");
            }
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("findpatientByDoctorId on port " + args[0]);
    }
}
